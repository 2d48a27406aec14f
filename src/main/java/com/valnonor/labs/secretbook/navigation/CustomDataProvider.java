/*
 * Builds the navigation menu's items: a fixed top-level list of leaf Item entries and expandable
 * GroupItem categories, and on request the child list of one category. getSubItems reads the
 * group's level and maps a level-0 group's name to one of the private list builders. For deeper
 * groups it returns an empty list or null. Child labels come from the app's string resources
 * through Constants.context, which must be set before any group is expanded.
 */
package com.valnonor.labs.secretbook.navigation;

import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class CustomDataProvider {

    private static List<BaseItem> mMenu = new ArrayList<>();

    /**
     * Groups at this level or deeper have no children, and getSubItems returns null for them
     * rather than a list.
     */
    private static final int MAX_LEVELS = 3;

    private static final int LEVEL_1 = 1;

    private static final int LEVEL_2 = 2;

    private static final int LEVEL_3 = 3;

    /**
     * Returns a new list on each call, in display order. The GroupItem entries start at level 0,
     * so expanding any of them yields its category list; the Item entries are leaves.
     */
    public static List<BaseItem> getInitialItems() {

        List<BaseItem> items = new ArrayList<BaseItem>();

        items.add(new Item("Home", R.drawable.ic_home));
        items.add(new GroupItem("Medical", R.drawable.ic_hospital));
        items.add(new GroupItem("Insurance", R.drawable.ic_mortgage));
        items.add(new GroupItem("Finance", R.drawable.ic_financial));
        items.add(new GroupItem("Household", R.drawable.ic_household));
        items.add(new GroupItem("Legal", R.drawable.ic_legal));
        items.add(new Item("Groups", R.drawable.ic_groups));
        items.add(new Item("Documents", R.drawable.ic_file));
        items.add(new Item("Reminder", R.drawable.ic_alarm));
        items.add(new Item("Settings", R.drawable.ic_settings));
        items.add(new Item("AboutUs", R.drawable.ic_information));
        items.add(new Item("Help", R.drawable.ic_btn_question));
        items.add(new Item("Share", R.drawable.ic_network));

        return items;
    }

    /**
     * Expands a group by its name, ignoring case, and only one level deep. Example: a "Finance"
     * group at level 0 gives level 1 and the six finance labels; a group at level 1 gives level 2
     * and an empty list; a group at level 3 gives null. An unmatched name at level 0 also gives an
     * empty list.
     */
    public static List<BaseItem> getSubItems(BaseItem item) {

        List<BaseItem> items = new ArrayList<BaseItem>();

        // The argument is cast here, ahead of the type check below, so callers must pass a
        // GroupItem.
        GroupItem groupItem = (GroupItem) item;

        int level = groupItem.getLevel();

        level++;

        String selectedItemName = item.getName();

        if (item instanceof GroupItem) {

            // Compares the stored level, not the incremented one, so a group at level 2 passes and
            // reaches the level check with 3, where it gets an empty list.
            if (groupItem.getLevel() >= MAX_LEVELS)
                return null;

        } else {

            throw new IllegalArgumentException("GroupItem required");

        }

        if (level == LEVEL_1) {
            switch (selectedItemName.toUpperCase()) {
                case "MEDICAL":
                    items = getListMedical();
                    break;
                case "INSURANCE":
                    items = getListInsurance();
                    break;
                case "FINANCE":
                    items = getListFinance();
                    break;
                case "HOUSEHOLD":
                    items = getListHouseHold();
                    break;
                case "LEGAL":
                    items = getListLegal();
                    break;
                default:
                    break;
            }

        }

        return items;

    }

    /**
     * Only GroupItem entries report as expandable; every Item is a leaf.
     */
    public static boolean isExpandable(BaseItem item) {

        if (item instanceof GroupItem) {
            return true;
        }

        return false;

    }

    /**
     * Each builder looks up its labels through Constants.context when called, so the strings for
     * the current locale are used.
     */
    private static List<BaseItem> getListMedical(){
        List<BaseItem> items = new ArrayList<BaseItem>();
        items.add(new Item(Constants.context.getResources().getString(R.string.doctor)));
        items.add(new Item(Constants.context.getResources().getString(R.string.medical_report)));
        return items;
    }

    private static List<BaseItem> getListInsurance(){

        List<BaseItem> items = new ArrayList<BaseItem>();
        items.add(new Item(Constants.context.getResources().getString(R.string.life)));
        items.add(new Item(Constants.context.getResources().getString(R.string.medical_ins)));
        items.add(new Item(Constants.context.getResources().getString(R.string.vehicle)));
        items.add(new Item(Constants.context.getResources().getString(R.string.propert)));
        return items;

    }

    private static List<BaseItem> getListFinance(){
        List<BaseItem> items = new ArrayList<BaseItem>();
        items.add(new Item(Constants.context.getResources().getString(R.string.bank)));
        items.add(new Item(Constants.context.getResources().getString(R.string.investment)));
        items.add(new Item(Constants.context.getResources().getString(R.string.taxation)));
        items.add(new Item(Constants.context.getResources().getString(R.string.digital_wallet)));
        items.add(new Item(Constants.context.getResources().getString(R.string.upi)));
        items.add(new Item(Constants.context.getResources().getString(R.string.pf_ppf)));
        return items;

    }

    private static List<BaseItem> getListHouseHold(){
        List<BaseItem> items = new ArrayList<BaseItem>();
        items.add(new Item(Constants.context.getResources().getString(R.string.electonics)));
        items.add(new Item(Constants.context.getResources().getString(R.string.phone)));
        items.add(new Item(Constants.context.getResources().getString(R.string.gas)));

        return items;

    }

    private static List<BaseItem> getListLegal(){
        List<BaseItem> items = new ArrayList<BaseItem>();
        items.add(new Item(Constants.context.getResources().getString(R.string.lawer)));
        // The only label built from a literal rather than a string resource, so it is not
        // translated.
        items.add(new Item("Wills"));
        items.add(new Item(Constants.context.getResources().getString(R.string.nominee)));
        items.add(new Item(Constants.context.getResources().getString(R.string.power)));

        return items;

    }

}
