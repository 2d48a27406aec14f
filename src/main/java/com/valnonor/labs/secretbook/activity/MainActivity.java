/*
 * Hosts the app's main screen: a toolbar, a side drawer holding a multi-level menu, and one
 * content frame whose fragment is swapped as menu entries are chosen. onCreate reads the stored
 * login JSON into fields, writes default settings if none are stored, and wires the toolbar,
 * drawer toggle and menu adapter. It then either sends a user with no lock code to
 * PinChangeActivity or opens a first screen picked from the "backIntent" extra. Menu clicks are
 * matched on item names and turned into screen keys; displaySelectedScreen maps each key to a
 * fragment, a reminder list or another activity. The logout action and a two-press back exit are
 * also handled here.
 */
package com.valnonor.labs.secretbook.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.fragment.AboutFragment;
import com.valnonor.labs.secretbook.fragment.BankAccountsFragment;
import com.valnonor.labs.secretbook.fragment.DigitalWalletsFragment;
import com.valnonor.labs.secretbook.fragment.DoctorsFragment;
import com.valnonor.labs.secretbook.fragment.ElectronicsFragment;
import com.valnonor.labs.secretbook.fragment.GasFragment;
import com.valnonor.labs.secretbook.fragment.HelpFragment;
import com.valnonor.labs.secretbook.fragment.HomeFragment;
import com.valnonor.labs.secretbook.fragment.InvestmentFragment;
import com.valnonor.labs.secretbook.fragment.LegalLawyerFragment;
import com.valnonor.labs.secretbook.fragment.LifeInsuranceFragment;
import com.valnonor.labs.secretbook.fragment.LockFragment;
import com.valnonor.labs.secretbook.fragment.MedicalInsuranceFragment;
import com.valnonor.labs.secretbook.fragment.MedicalReportFragment;
import com.valnonor.labs.secretbook.fragment.PfPpfFragment;
import com.valnonor.labs.secretbook.fragment.PhoneFragment;
import com.valnonor.labs.secretbook.fragment.PropertyInsuranceFragment;
import com.valnonor.labs.secretbook.fragment.TaxationFragment;
import com.valnonor.labs.secretbook.fragment.UpiFragment;
import com.valnonor.labs.secretbook.fragment.VehicleInsuranceFragment;
import com.valnonor.labs.secretbook.model.Setting;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.navigation.BaseItem;
import com.valnonor.labs.secretbook.navigation.CustomDataProvider;
import com.valnonor.labs.secretbook.reminder.ReminderFragment;
import com.valnonor.labs.secretbook.reminder.ReminderType;
import com.valnonor.labs.secretbook.utils.Constants;
import com.valnonor.labs.secretbook.utils.LocalStorage;
import com.valnonor.labs.secretbook.utils.permissionexample.PermissionActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import pl.melraro.multilevellistview.ItemInfo;
import pl.melraro.multilevellistview.MultiLevelListAdapter;
import pl.melraro.multilevellistview.MultiLevelListView;
import pl.melraro.multilevellistview.OnItemClickListener;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Builds a ReminderFragment whose "type" argument carries the given filter, puts it in place
     * of whatever is in content_frame, and closes the drawer. It is public, and
     * displaySelectedScreen calls it with ReminderType.ALL for the "REMINDER" key.
     */
    public void reloadReminders(ReminderType reminderType) {
        Bundle args;
        Fragment reminder;
        FragmentManager manager = getSupportFragmentManager();
        args = new Bundle();
        args.putSerializable("type", reminderType);
        reminder = new ReminderFragment();
        reminder.setArguments(args);
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.content_frame, reminder).commit();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Copied once from the stored User in onCreate. lockCode decides whether the PIN setup screen
     * is shown first, and image decides where the header picture is loaded from.
     */
    String image,name, email,apiKey,lockCode;
    View navHeader;
    CircleImageView navHeaderImage;
    TextView navHeaderText, navSubHeaderText;
    Toolbar toolbar;
    LocalStorage localStorage;
    Setting setting;


    ImageButton  addUser, changePsw, info, notification, homeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Constants.context = MainActivity.this;
        localStorage = new LocalStorage(getApplicationContext());
        Gson gson=new Gson();

        // The stored login is expected to be JSON for a User. Every field read below comes from
        // this single parse.
        final User user=gson.fromJson(localStorage.getUserLogin(), User.class);

        apiKey=user.getApi_key();
        name=user.getName();
        email=user.getEmail();
        image=user.getImage();
        lockCode=user.getSecretCode();


        // Defaults are written only when no settings string is stored or it is empty, so settings
        // the user already saved are never overwritten. The default Setting has its first flag
        // false and the other seven true.
        if ((localStorage.getUserSetting()==null) || (localStorage.getUserSetting().length()==0)) {
            setting = new Setting(false,true,true,true,true,true,true,true);
            String settingData = gson.toJson(setting);
            localStorage.setUserSettings(settingData);

            Log.d("Setting ",settingData);
        }


        // The drawer menu is filled before the drawer toggle is wired, and before any screen is
        // chosen.
        confMenu();


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // The check fails if either storage write or camera permission is missing, and
        // PermissionActivity is then started on top of this one. This activity carries on with its
        // own setup and is not finished.
        if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)!=
                PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)!=
                PackageManager.PERMISSION_GRANTED ){
            Intent permission = new Intent(getApplicationContext(),PermissionActivity.class);
            startActivity(permission);
        }



        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // navHeader is kept, but the three header views below are looked up through the activity's
        // findViewById, not through this header view.
        navHeader = navigationView.getHeaderView(0);
        navHeaderImage = findViewById(R.id.nav_iamge);
        navHeaderText = findViewById(R.id.nav_name);
        navSubHeaderText = findViewById(R.id.nav_email);


        navHeaderText.setText(name);
        navSubHeaderText.setText(email);



        // loading nav header image

       if(image!=null){

                    Picasso.with(getApplicationContext()).load(com.valnonor.labs.secretbook.api.clients.RestClient.getBaseUrl(this)+"uploads/profile/"+image).error(R.drawable.not_available).into(navHeaderImage);

       }else {
               Picasso.with(getApplicationContext()).load(R.drawable.not_available).into(navHeaderImage);

       }
        Intent extra=getIntent();
        // A null or empty lock code means no PIN has been set. The user goes to PinChangeActivity
        // and this activity finishes, so no first screen is loaded.
        if(lockCode==null || lockCode.length()==0){
            Intent pin=new Intent(getApplicationContext(), PinChangeActivity.class);
            startActivity(pin);
            finish();
        }else {
            // The comparison ignores case, so "medicalreport" also opens the medical report
            // screen. Any other value, or no extra at all, opens the home screen.
            if(extra.getStringExtra("backIntent")!=null && extra.getStringExtra("backIntent").equalsIgnoreCase("MedicalReport")){
                displaySelectedScreen("MEDICAL REPORT");
            }else if(extra.getStringExtra("backIntent")!=null && extra.getStringExtra("backIntent").equalsIgnoreCase("Alert")){
                displaySelectedScreen("REMINDER");
            }else {
                displaySelectedScreen("HOME");
            }

        }




    }



    /**
     * Set by confMenu in onCreate. It holds the drawer's tree of BaseItem entries.
     */
    private MultiLevelListView multiLevelListView;

    /**
     * Gives the list a fresh adapter and click listener, then loads the top-level items from
     * CustomDataProvider. Sub-items are fetched only later, through the adapter's getSubObjects.
     */
    private void confMenu() {
        multiLevelListView = findViewById(R.id.multi_nav);

        ListAdapter adapter = new ListAdapter();
        multiLevelListView.setAdapter(adapter);
        multiLevelListView.setOnItemClickListener(mOnItemClickListener);
        adapter.setDataItems(CustomDataProvider.getInitialItems());
    }

   /**
    * True only during the 2000 ms after a first back press while the drawer is closed.
    */
   boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer is only closed: no exit handling.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        } else {
            // A second press inside that window leaves through the normal back handling. Otherwise
            // the code below arms the flag, shows a toast and posts a reset. For example, presses
            // at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms only show the toast
            // twice.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();

                return;
            }
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logout clears the stored login, then starts LoginActivity with CLEAR_TASK and NEW_TASK
        // so the old back stack is dropped, and finishes this activity. Every other menu item goes
        // to the superclass.
        if(item.getItemId()==R.id.action_logout){
            localStorage.logoutUser();
            Intent i=new Intent(MainActivity.this,LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
   private void displaySelectedScreen(String item) {

        // handle navigation view item clicks here.
        Fragment fragment = null;


        switch (item) {
            case "HOME":
                fragment = new HomeFragment();
                break;
            case "DOCTOR":
                fragment = new DoctorsFragment();
                break;
            case "MEDICAL REPORT":
                fragment = new MedicalReportFragment();
                break;
            case "LIFE":
                fragment = new LifeInsuranceFragment();
                break;
            case "MEDICAL":
                fragment = new MedicalInsuranceFragment();
                break;
            case "VEHICLE":
                fragment = new VehicleInsuranceFragment();
                break;
            case "PROPERTY":
                fragment = new PropertyInsuranceFragment();
                break;
            case "BANK":
                fragment = new BankAccountsFragment();
                break;
            case "INVESTMENT":
                fragment = new InvestmentFragment();
                break;
            case "TAXATION":
                fragment = new TaxationFragment();
                break;
            case "DIGITAL":
                fragment = new DigitalWalletsFragment();
                break;
            case "UPI":
                fragment = new UpiFragment();
                break;
            case "PF-PPF":
                fragment = new PfPpfFragment();
                break;
            case "ELECTRONICS":
                fragment = new ElectronicsFragment();
                break;
            case "GAS":
                fragment = new GasFragment();
                break;
            case "PHONE":
                fragment = new PhoneFragment();
                break;
            case "LAWYER":
                fragment = new LegalLawyerFragment();
                break;
            case "WILL":
                // The add-will screen receives an "args" string of "add" through a new arguments
                // Bundle. It is set before the fragment is committed below.
                fragment = new com.valnonor.labs.secretbook.fragment.AddWillFragment();
                fragment.setArguments(new Bundle());
                fragment.getArguments().putString("args", "add");
                break;
            case "REMINDER":
                reloadReminders(ReminderType.ALL);
                break;
            case "SETTINGS":
                Intent setting=new Intent(getApplicationContext(),SettingActivity.class);
                startActivity(setting);
                break;
            case "ABOUTUS":
                fragment = new AboutFragment();
                break;
            case "HELP":
                fragment = new HelpFragment();
                break;
            case "DOCUMENTS":
                Intent intent=new Intent(getApplicationContext(),DocumentActivity.class);
                startActivity(intent);
                break;
            case "PINLOCK":
                fragment = new LockFragment();
                break;
            case "SHARE":
                // Any exception while building or starting the share chooser is swallowed, so a
                // failed share leaves the current screen as it is.
                try {
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, "SecretBook");
                    String sAux = "\nLet me recommend you this application\n\n";
                    sAux = sAux + "https://play.google.com/store/apps/details?id=com.valnonor.labs.secretbook\n\n";
                    i.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(i, "choose one"));
                } catch(Exception e) {
                    // sharing is optional; ignore failures
                }
                break;

            default:
                break;
        }

        // Only fragment keys reach this step. The drawer is closed only after a fragment
        // replacement is committed.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.commit();
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The menu item's numeric id is passed as its decimal text, for example 2131230912 becomes
        // "2131230912". displaySelectedScreen then matches it against its string keys.
        String screen = String.valueOf(id);
        displaySelectedScreen(screen); // display view for selected nav item
        return true;
    }

    /**
     * Every object the multi-level list hands in is cast to BaseItem, so each item from
     * CustomDataProvider must be one. Children and expandability are both decided by
     * CustomDataProvider.
     */
    private class ListAdapter extends MultiLevelListAdapter {

        @Override
        public List<?> getSubObjects(Object object) {
            return CustomDataProvider.getSubItems((BaseItem) object);
        }

        @Override
        public boolean isExpandable(Object object) {
            return CustomDataProvider.isExpandable((BaseItem) object);
        }

        @SuppressWarnings("unchecked")
        @SuppressLint("SetTextI18n")
        @Override
        public View getViewForObject(Object object, View convertView, ItemInfo itemInfo) {
            ViewHolder holder;
            // Rows are recycled. A new row is inflated and its three views are cached in a
            // ViewHolder tag. A reused row takes the views from its tag, and the name, arrow and
            // icon are then set on every call so no stale values remain.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MainActivity.this).inflate(R.layout.data_item, null);
                holder.nameView = convertView.findViewById(R.id.dataItemName);
                holder.arrowView = convertView.findViewById(R.id.dataItemArrow);
                holder.icon=convertView.findViewById(R.id.di_image);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(((BaseItem) object).getName());

            // Only expandable items show an arrow. It points down when the item is open and right
            // when it is closed. Other rows hide the arrow with GONE, so it takes no space.
            if (itemInfo.isExpandable()) {
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.arrowView.setImageResource(itemInfo.isExpanded() ? R.drawable.ic_keyboard_arrow_down_black_24dp : R.drawable.ic_chevron_right_black_24dp);
            } else {
                holder.arrowView.setVisibility(View.GONE);
            }
            holder.icon.setImageResource(((BaseItem) object).getIcon());

            return convertView;
        }

        private class ViewHolder {
            TextView nameView;
            ImageView arrowView;
            ImageView icon;
          
        }
    }

    /**
     * Leaf clicks and group clicks run the same name check, so a group whose name matches a key
     * also changes the screen as well as opening or closing.
     */
    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

        @SuppressLint("SetTextI18n")
        private void showItemDescription(Object object, ItemInfo itemInfo) {
            // Names are tested with contains in this order, and the first match wins. "Medical
            // Report" is tested before "Medical Insurance", and "Property Insurance" before
            // "Property registration". A name containing "Home" anywhere opens the home screen
            // before any later test runs. "Groups" starts GroupActivity directly instead of going
            // through a screen key.
            BaseItem item = ((BaseItem) object);

            if (item.getName().contains("Home")) {
                displaySelectedScreen("HOME");
            }else if(item.getName().contains("Doctors")){
                displaySelectedScreen("DOCTOR");
            }else if(item.getName().contains("Medical Report")){
                displaySelectedScreen("MEDICAL REPORT");
            } else if(item.getName().contains("Life Insurance")){
                displaySelectedScreen("LIFE");
            }else if(item.getName().contains("Medical Insurance")){
                displaySelectedScreen("MEDICAL");
            }else if(item.getName().contains("Vehicle Insurance")){
                displaySelectedScreen("VEHICLE");
            }else if(item.getName().contains("Property Insurance")){
                displaySelectedScreen("PROPERTY");
            }else if(item.getName().contains("Bank Account")){
                displaySelectedScreen("BANK");
            }else if(item.getName().contains("Investment")){
                displaySelectedScreen("INVESTMENT");
            }else if(item.getName().contains("Taxation")){
                displaySelectedScreen("TAXATION");
            }else if(item.getName().contains("Digital Wallets")){
                displaySelectedScreen("DIGITAL");
            }else if(item.getName().contains("UPI")){
                displaySelectedScreen("UPI");
            }else if(item.getName().contains("PF-PPF-Gratuity")){
                displaySelectedScreen("PF-PPF");
            }else if(item.getName().contains("Electronics")){
                displaySelectedScreen("ELECTRONICS");
            }else if(item.getName().contains("Phone")){
                displaySelectedScreen("PHONE");
            }else if(item.getName().contains("Gas Cylinder")){
                displaySelectedScreen("GAS");
            }else if(item.getName().contains("Water Bill")){
                displaySelectedScreen("WATER");
            }else if(item.getName().contains("Electricity Bill")){
                displaySelectedScreen("ELECTRICITY");
            }else if(item.getName().contains("Property registration")){
                displaySelectedScreen("PROPERTY REGISTER");
            }else if(item.getName().contains("Tax paid")){
                displaySelectedScreen("TAX");
            }else if(item.getName().contains("Lawyer")){
                displaySelectedScreen("LAWYER");
            }else if(item.getName().contains("Wills")){
                displaySelectedScreen("WILL");
            }else if(item.getName().contains("Settings")){
                displaySelectedScreen("SETTINGS");
            }else if(item.getName().contains("Reminder")){
                displaySelectedScreen("REMINDER");
            }else if(item.getName().contains("Documents")){
                displaySelectedScreen("DOCUMENTS");
            }else if(item.getName().contains("Help")){
                displaySelectedScreen("HELP");
            }else if(item.getName().contains("AboutUs")){
                displaySelectedScreen("ABOUTUS");
            }else if(item.getName().contains("Share")){
                displaySelectedScreen("SHARE");
            }else if(item.getName().contains("Groups")){
                startActivity(new Intent(getApplicationContext(), com.valnonor.labs.secretbook.group.GroupActivity.class));
            }

        }

        @Override
        public void onItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo) {
            showItemDescription(item, itemInfo);

        }

        @Override
        public void onGroupItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo) {
            showItemDescription(item, itemInfo);

        }
    };
    /**
     * Returns the toolbar set as the action bar in onCreate. It is null before onCreate has run.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }


}
