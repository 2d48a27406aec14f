/*
 * Builds the fixed help content: five question strings, each mapped to a list holding its answer
 * text, in a new HashMap on every call.
 */
package com.valnonor.labs.secretbook.adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListDataPump {
    public static HashMap<String, List<String>> getData() {
        // HashMap keeps no insertion order, so a caller walking keySet gets the questions in hash
        // order, not in the order of the put calls below.
        HashMap<String, List<String>> expandableListDetail = new HashMap<>();

        // Each answer is a single string, so every question expands to exactly one child entry.
        List<String> cricket = new ArrayList<>();
        cricket.add("Secret Book is a fantastic privacy protection app to easily save  your important data , documents that you do not want others to see.You can import your private documents in Secret Book. What's more, KeepSecret has the beautiful design, it provides you the smooth and amazing media browse experienceHighlight features: save your Private data, save Documents, save any events, all documents and datas are encrypted.");

        List<String> football = new ArrayList<>();
        football.add("In navigation menu setting option is there. open setting ansd change show original data to protected data");

        List<String> basketball = new ArrayList<>();
        basketball.add("Click on edit button on home screen. On click edit it will open edit profile page. In edit profile page change password option there.");

        List<String> ice = new ArrayList<>();
        ice.add("Click on reminder option on navigation. On click reminder  it will open reminder page. click add button to add reminder.");

        List<String> share = new ArrayList<>();
        share.add("Right side corner of your data 3 dots are there. click on three dots one option menu will open. click on edit / delete / share to edit the data or share the data or delete the data .");

        // Keys must stay distinct, because putting an existing question again would replace its
        // answer list.
        expandableListDetail.put("What is Secret Book ?", cricket);
        expandableListDetail.put("How I Secure my data?", football);
        expandableListDetail.put("How can I reset my password?", basketball);
        expandableListDetail.put("How can I store any event ?", ice);
        expandableListDetail.put("How can I edit or delete my data ?", share);
        return expandableListDetail;
    }
}
