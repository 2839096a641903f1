/*
 * Holds a moderator identifier paired with an access-rights string. Both are plain Strings, set
 * through the two-argument constructor or the setters, and nothing checks or parses them.
 */
package com.sylavik.o4all.data;

public class AccessRights {

    /**
     * The fields have package access, so classes in the same package can change them without the
     * setters.
     */
    String  moderator_id,
            access_rights;

    public AccessRights() {
    }

    public AccessRights(String moderator_id, String access_rights) {
        this.moderator_id = moderator_id;
        this.access_rights = access_rights;
    }

    public String getModerator_id() {
        return moderator_id;
    }

    public void setModerator_id(String moderator_id) {
        this.moderator_id = moderator_id;
    }

    public String getAccess_rights() {
        return access_rights;
    }

    public void setAccess_rights(String access_rights) {
        this.access_rights = access_rights;
    }
}
