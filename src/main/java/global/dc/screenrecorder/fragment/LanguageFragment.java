/*
 * Builds a fixed list of language codes with flags, preselects the device or saved language, and
 * on Done applies the choice to the app resources and saves it. onInitView reads the mode, loads
 * the list, picks selectedIndex, and only then builds the adapter, which needs that index. Taps
 * only record the selection; applyLanguage and the screen change happen together in onDoneClicked.
 */
package global.dc.screenrecorder.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.activity.MainActivity;
import global.dc.screenrecorder.activity.PermissionOnTopActivity;
import global.dc.screenrecorder.adapter.LanguageAdapter;
import global.dc.screenrecorder.admob.AdHelper;
import global.dc.screenrecorder.utils.PermissionUtils;
import global.dc.screenrecorder.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Language list shown in two modes. MODE_SETTINGS returns to MainActivity in a fresh task;
 * MODE_FIRST_OPEN also checks permissions.
 */
public class LanguageFragment extends BaseFragment {

    private RecyclerView languageList;
    private LanguageAdapter languageAdapter;
    private List<LanguageItem> languages;
    /**
     * Position in languages after the Default entry may have been removed, so it is valid only for
     * the list as onInitView leaves it.
     */
    private int selectedIndex = 0;
    private LanguageFragment.LanguageItem selectedLanguage;
    /**
     * Overwritten from the arguments in onInitView; MODE_FIRST_OPEN applies when the argument is
     * missing.
     */
    private int mode = MODE_FIRST_OPEN;

    public static final int MODE_FIRST_OPEN = 0;
    public static final int MODE_SETTINGS = 1;

    private void setupListeners() {
        findView(R.id.iv_done).setOnClickListener(this::onDoneClicked);
    }

    /**
     * Entry 0 is the Default marker; the rest are codes compared with
     * Locale.getDefault().getLanguage() in onInitView, so they must match what that call returns.
     */
    private void loadLanguages() {
        languages = new ArrayList<>();

        languages.add(new LanguageItem("Default", R.drawable.default_flag));
        languages.add(new LanguageItem("en", R.drawable.us));
        languages.add(new LanguageItem("pt", R.drawable.br));
        languages.add(new LanguageItem("in", R.drawable.id));
        languages.add(new LanguageItem("hi", R.drawable.in));
        languages.add(new LanguageItem("es", R.drawable.mx));
        languages.add(new LanguageItem("tl", R.drawable.ph));
        languages.add(new LanguageItem("tr", R.drawable.tr));
        languages.add(new LanguageItem("vi", R.drawable.vn));
        languages.add(new LanguageItem("th", R.drawable.th));
        languages.add(new LanguageItem("ko", R.drawable.kr));

    }
    /**
     * name is either Default or a language code, and applyLanguage treats the two differently.
     */
    public class LanguageItem {
        String name;
        int flagResId;

        public LanguageItem(String name, int flagResId) {
            this.name = name; this.flagResId = flagResId;
        }
        public String getName() { return name; }
        public int getFlagResId() { return flagResId; }

        public void setName(String name) { this.name = name; }

        public void setFlagResId(int flagResId) { this.flagResId = flagResId; }

    }


    private void setupRecyclerView() {

        languageList.setLayoutManager(new LinearLayoutManager(context));

        // The adapter receives selectedIndex so the preselected row shows as checked.
        languageAdapter = new LanguageAdapter(getContext(),languages,selectedIndex);
        languageList.setAdapter(languageAdapter);

        languageAdapter.setOnLanguageSelectedListener(this::onLanguageSelected);
        languageList.scrollToPosition(selectedIndex);

    }

    /**
     * In settings mode the app restarts MainActivity with a cleared task, so every screen is
     * rebuilt in the new locale. On first open the KEY_FIRST_OPEN flag is saved and the permission
     * screen or MainActivity follows; finishing the activity keeps back from returning here.
     */
    private void onDoneClicked(View v) {
        if (mode == MODE_SETTINGS) {
            applyLanguage();
            Intent intent = new Intent(getContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            SharedPrefs.getInstance().putBoolean("KEY_FIRST_OPEN",true);
            applyLanguage();

            if (PermissionUtils.needsOnTopPermission(context)){
                startActivity(new Intent(getContext(), PermissionOnTopActivity.class));
                requireActivity().finish();
            }
            else {
                startActivity(new Intent(getContext(), MainActivity.class));
                requireActivity().finish();
            }

        }
    }

    /**
     * mode is kept in the arguments, so a fragment the system recreates reads it back in
     * onInitView.
     */
    public static LanguageFragment newInstance(int mode) {
                Bundle bundle = new Bundle();
                bundle.putInt("mode", mode);
                LanguageFragment fragment = new LanguageFragment();
                fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Nothing is applied until Done.
     */
    private void onLanguageSelected(LanguageItem item) {
        selectedLanguage = item;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_language, container, false);
    }

    @Override
    protected void onInitView() {
        mode = requireArguments().getInt("mode", MODE_FIRST_OPEN);
        // ORs in the light status bar flag so the other system UI flags stay set.
        int flags = requireActivity().getWindow().getDecorView().getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        requireActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
        requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.bg_language));

        languageList = (RecyclerView) findView(R.id.rv_language);
        loadLanguages();
        // When the device language is listed, Default is removed and every index drops by one.
        // Example: a device in vi finds it at 8, Default goes, and selectedIndex becomes 7, where
        // vi now sits. With no match, Default stays and index 0 selects it.
        for (int i = 0; i < languages.size();i++){
            if (languages.get(i).getName().equals(Locale.getDefault().getLanguage())){
                languages.remove(0);
                selectedIndex = i -1;
                break;
            }
        }
        if (mode == MODE_SETTINGS){
            // In settings mode the saved language wins, with the device language as the fallback.
            // If the saved name is not in the list, selectedIndex keeps the value found above.
            String currentLanguage = SharedPrefs.getInstance().getString("KEY_LANGUAGE",Locale.getDefault().getLanguage());
            for (int i = 0; i < languages.size();i++){
                if (languages.get(i).getName().equals(currentLanguage)){
                    selectedIndex = i ;
                    break;
                }
            }
        }

        // Preset so Done works even if the user never taps a row.
        selectedLanguage = languages.get(selectedIndex);
        setupRecyclerView();
        setupListeners();
        FrameLayout frameLayout = (FrameLayout) findView(R.id.layout_ads);
        AdHelper.showNativeAd(context,getString(R.string.admob_native_id),frameLayout,R.layout.admob_native_lang,R.layout.shimmer_admob_native_lang,false);

    }

    /**
     * Left empty, so a back press sent here does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }

    public void applyLanguage() {
        // Default resolves to the device language for the locale, but the literal name is what
        // gets stored below.
        String lang = selectedLanguage.getName().equals("Default") ? Locale.getDefault().getLanguage() : selectedLanguage.getName();

        Locale locale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(locale);
        res.updateConfiguration(conf, dm);

        SharedPrefs.getInstance().putString("KEY_LANGUAGE",selectedLanguage.getName());
    }

}
