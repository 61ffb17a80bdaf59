/*
 * The groups list has package-private access, so code outside this package reads and writes it
 * through the accessors.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

public class NNGroups {
    List<NNGroupInfo> groups;

    public List<NNGroupInfo> getGroups() {
        return groups;
    }

    public void setGroups(List<NNGroupInfo> groups) {
        this.groups = groups;
    }
}
