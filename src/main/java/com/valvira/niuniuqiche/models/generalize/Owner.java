/*
 * Public-field user profile that keeps text level fields next to a separate integer level, a
 * follower count and a follow flag.
 */
package com.valvira.niuniuqiche.models.generalize;

public class Owner {
	public int id;
	public String name;
	public String avatar;
	public String level;
	public String mobile;
	public String company;
	public String company_description;
	public String vip_level;
	public int level_int;
	public int followers_count;
	public boolean is_following;
}
