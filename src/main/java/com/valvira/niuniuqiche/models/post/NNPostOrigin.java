/*
 * Serializable pair of a title and a scheme URL.
 */
package com.valvira.niuniuqiche.models.post;

import java.io.Serializable;

public class NNPostOrigin implements Serializable{
    public String title;
    public String scheme_url;
}
