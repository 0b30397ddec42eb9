/*
 * Holds one address row in nullable boxed fields and derives the label shown for it: the explicit
 * name, or else a form built from the hostname.
 */
package app.database;

import util.Checks;
import app.net.HostNames;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AddressEntity implements AddressItem {
    public Long id;
    public String name;
    public String hostname;
    public Boolean homeVisible;
    public Boolean homeDefault;

    public AddressEntity() {
    }

    public AddressEntity(String name, String hostname, boolean homeDefault) {
        this.name = name;
        this.hostname = hostname;
        this.homeVisible = true;
        this.homeDefault = homeDefault;
    }

    /**
     * The Long id is unboxed, so calling this before the row has an id throws
     * NullPointerException.
     */
    public long getId() {
        return this.id;
    }

    public String getDisplayName() {
        if (Checks.isEmpty(name)) {
            if (HostNames.isIpAddress(hostname)) {
                return hostname;
            }
            // Without a name, the hostname minus its last label is shown, capitalised.
            Matcher mat = Pattern.compile("(.*)\\.[^.]+", Pattern.MULTILINE).matcher(hostname);
            String group;
            String targetGroup;
            // The greedy (.*) stops at the last dot: router.local gives Router and a.example.com
            // gives A.example. A dotless host, or .com with its empty group, gives no usable group
            // and falls back to the hostname.
            if (mat.find() && Checks.isNotEmpty(group = mat.group(1))) {
                targetGroup = group.substring(0, 1).toUpperCase() + group.substring(1);
            } else {
                targetGroup = null;
            }
            return Checks.isEmpty(targetGroup) ? hostname : targetGroup;
        }
        return name;
    }

    public boolean isHomeVisible() {
        // A NULL visibility counts as hidden.
        return homeVisible != null && homeVisible;
    }
}
