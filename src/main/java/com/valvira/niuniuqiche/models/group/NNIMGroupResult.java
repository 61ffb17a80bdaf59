/*
 * Public-field group record with ids, name, description, a member count and a multi_group flag.
 */
package com.valvira.niuniuqiche.models.group;

public class NNIMGroupResult {

    public int id;
    public int user_id;
    public String description;
    public String name;
    public int members_count;
    public boolean multi_group;

}
