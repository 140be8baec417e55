/*
 * Holder for a profile's id, names, greeting, status, location and items; the constructor sets no
 * field.
 */
package game;

import java.util.Vector;

public final class ProfileData {
    public int id;
    public String name;
    public String nickname;
    public String greeting;
    public String status;
    public String location;
    public Vector items;

    public ProfileData(ProfileView owner) {
    }
}
