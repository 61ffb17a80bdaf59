/*
 * Serializable holder of a group's member ids as a list of boxed integers.
 */
package com.valvira.niuniuqiche.models.group;

import java.io.Serializable;
import java.util.List;

public class NNIMGroupMember implements Serializable{

    public List<Integer> member_ids;

}
