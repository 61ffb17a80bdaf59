/*
 * Holds a list of title strings in one public field, with no logic.
 */
package com.valvira.niuniuqiche.models.share;

import java.util.List;

public class Suggest {
    public List<String> titles;
}
