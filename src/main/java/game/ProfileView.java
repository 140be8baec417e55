package game;

// The owner a ProfileData record (an entry of a profile or server list) is built for.
public interface ProfileView {
}
