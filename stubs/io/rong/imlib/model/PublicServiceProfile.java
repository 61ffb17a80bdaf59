// Stand-in for RongCloud IM's io.rong.imlib.model.PublicServiceProfile: a public service account's profile.
package io.rong.imlib.model;

public class PublicServiceProfile {

    private String name;

    /**
     * Always null here: unlike the library, there is no setter.
     */
    public String getName() {
        return name;
    }
}
