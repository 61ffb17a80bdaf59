/*
 * Pairs a BusinessCircleTopic with batch flags, a scheme URL and a message, all in public fields.
 */
package com.valvira.niuniuqiche.models.topic;

public class DiscussionBean {

    public BusinessCircleTopic discussion;

    public boolean check_batch;

    public boolean generate_batch;

    public String generate_batch_scheme_url;

    public String generate_batch_message;

}
