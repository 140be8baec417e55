package unnamed;

// The owner a Listing record (an entry of a profile or server list) is built for.
public interface ListingProvider {
}
