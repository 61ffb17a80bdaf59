/*
 * Top-level container that puts a string-to-string HashMap beside a list of
 * ActionQualificationsBean entries, with no behaviour.
 */
package com.valvira.niuniuqiche.models.rules;

import java.util.HashMap;
import java.util.List;

public class QualificationRules {
    public HashMap<String, String> scheme_action_map;
    public List<ActionQualificationsBean> action_qualifications;
}
