/*
 * One instance, created up front, holds the grid's items and maps positions to resources.
 * init(context) has to run before the list is read; it clears the list and adds 27 song items,
 * plus a link item when the package named by pesni2_package is not found. getSong and
 * getSongTextId turn a position into a raw audio ID and a string resource ID, returning -1 for any
 * position outside 0 to 26. validatePosition uses that -1 to send playback back to the first song.
 */
package com.bravitix.app.player.managers;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bravitix.app.player.R;
import com.bravitix.app.player.items.SongDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the grid's song list and maps positions to raw audio and text string resources. Positions
 * 0 to 26 must stay aligned across init(), getSong and getSongTextId, or a tap plays one song
 * and shows another song's text.
 */
public class SongsManagerSingleton {
    /**
     * Created when the class loads, so getInstance needs no locking and every caller shares this
     * one list.
     */
    private static SongsManagerSingleton ourInstance = new SongsManagerSingleton();
    /**
     * The adapter holds this same list object, so after a rebuild by init() the adapter needs a
     * notify call to show it.
     */
    private List<SongDataItem> mDataItems = new ArrayList<>();

    private SongsManagerSingleton() {
    }

    public static SongsManagerSingleton getInstance() {
        return ourInstance;
    }

    /**
     * Calling init() more than once leaves no duplicates, because clear() drops the old items
     * first. Titles come from context.getString, so they follow the locale of the context passed
     * in at that call.
     */
    public void init(Context context) {
        mDataItems.clear();
        // Each item's index in this list is the position passed to getSong and getSongTextId; for
        // example, index 0 here pairs with case 0 in both switches.
        mDataItems.add(new SongDataItem(R.drawable.selector_1, context.getString(R.string.title_antoshka)));
        mDataItems.add(new SongDataItem(R.drawable.selector_2, context.getString(R.string.title_kuznechik)));
        mDataItems.add(new SongDataItem(R.drawable.selector_3, context.getString(R.string.title_mamontenok)));
        mDataItems.add(new SongDataItem(R.drawable.selector_4, context.getString(R.string.title_lvenok)));
        mDataItems.add(new SongDataItem(R.drawable.selector_5, context.getString(R.string.gusi)));
        mDataItems.add(new SongDataItem(R.drawable.selector_6, context.getString(R.string.chunga_changa)));
        mDataItems.add(new SongDataItem(R.drawable.selector_7, context.getString(R.string.neukluzhi)));
        mDataItems.add(new SongDataItem(R.drawable.selector_8, context.getString(R.string.title_luch)));
        mDataItems.add(new SongDataItem(R.drawable.selector_9, context.getString(R.string.title_oblaka)));
        mDataItems.add(new SongDataItem(R.drawable.selector_10, context.getString(R.string.title_kabi)));
        mDataItems.add(new SongDataItem(R.drawable.selector_11, context.getString(R.string.title_elochka)));
        mDataItems.add(new SongDataItem(R.drawable.selector_12, context.getString(R.string.title_kacheli)));
        mDataItems.add(new SongDataItem(R.drawable.selector_13, context.getString(R.string.title_utiata)));
        mDataItems.add(new SongDataItem(R.drawable.selector_14, context.getString(R.string.title_goluboi)));
        mDataItems.add(new SongDataItem(R.drawable.selector_15, context.getString(R.string.title_chidesnijden)));
        mDataItems.add(new SongDataItem(R.drawable.selector_16, context.getString(R.string.title_nechego_na_svete)));
        mDataItems.add(new SongDataItem(R.drawable.selector_17, context.getString(R.string.title_a_mozhet_bit_vorona)));
        mDataItems.add(new SongDataItem(R.drawable.selector_18, context.getString(R.string.title_druzia)));
        mDataItems.add(new SongDataItem(R.drawable.selector_19, context.getString(R.string.belie_korabliki)));
        mDataItems.add(new SongDataItem(R.drawable.selector_20, context.getString(R.string.spiat_ustalie_igrushki)));
        mDataItems.add(new SongDataItem(R.drawable.selector_21, context.getString(R.string.kolibelnaya_medvedci)));
        mDataItems.add(new SongDataItem(R.drawable.selector_22, context.getString(R.string.ot_ulibki)));
        mDataItems.add(new SongDataItem(R.drawable.selector_23, context.getString(R.string.vinni_the_pukh)));
        mDataItems.add(new SongDataItem(R.drawable.selector_24, context.getString(R.string.byaki_buki)));
        mDataItems.add(new SongDataItem(R.drawable.selector_25, context.getString(R.string.propala_sobaaka)));
        mDataItems.add(new SongDataItem(R.drawable.selector_26, context.getString(R.string.buratino_title)));
        mDataItems.add(new SongDataItem(R.drawable.selector_27, context.getString(R.string.esli_dolgo_title)));
        // The extra item at index 27 exists only when the other package is not installed. It
        // reuses a song title string, but the adapter treats it as the link tile. getSong and
        // getSongTextId return -1 for index 27.
        if (!appInstalledOrNot(context)) {
            mDataItems.add(new SongDataItem(R.drawable.more_selector, context.getString(R.string.esli_dolgo_title)));
        }
    }

    /**
     * The case order must follow the add order in init(); for example, the eighth tile, index 7,
     * plays the luch_solnca raw resource.
     */
    public int getSong(int position) {
        // -1 is not a valid resource ID, so callers can test for it as "no song"; validatePosition
        // depends on it.
        int songId = -1;
        switch (position) {
            case 0:
                songId = R.raw.antoshka;
                break;
            case 1:
                songId = R.raw.kuznechik;
                break;
            case 2:
                songId = R.raw.mamontenok;
                break;
            case 3:
                songId = R.raw.lvenok;
                break;
            case 4:
                songId = R.raw.gusi;
                break;
            case 5:
                songId = R.raw.chunga;
                break;
            case 6:
                songId = R.raw.neukluzhi;
                break;
            case 7:
                songId = R.raw.luch_solnca;
                break;
            case 8:
                songId = R.raw.oblaka;
                break;
            case 9:
                songId = R.raw.kabi_ne_bilo_zimi;
                break;
            case 10:
                songId = R.raw.v_lesu_rodilas_elochka;
                break;
            case 11:
                songId = R.raw.krilatie_kacheli;
                break;
            case 12:
                songId = R.raw.tanec_malenkih_utjat;
                break;
            case 13:
                songId = R.raw.goluboj_vagon;
                break;
            case 14:
                songId = R.raw.kakoj_chudesnij_den;
                break;
            case 15:
                songId = R.raw.nichego_na_svete_luchshe_netu;
                break;
            case 16:
                songId = R.raw.a_mozhet_bit_vorona;
                break;
            case 17:
                songId = R.raw.kogda_moi_druzja_so_mnoj;
                break;
            case 18:
                songId = R.raw.belye_korabliki;
                break;
            case 19:
                songId = R.raw.spyat_igrushki;
                break;
            case 20:
                songId = R.raw.kolibelnaja_medvedi;
                break;
            case 21:
                songId = R.raw.ot_ulibki;
                break;
            case 22:
                songId = R.raw.pesnja_vinni_puha;
                break;
            case 23:
                songId = R.raw.govorjat_mi_byaki;
                break;
            case 24:
                songId = R.raw.propala_sobaka;
                break;
            case 25:
                songId = R.raw.buratino;
                break;
            // 26 is the last song case; 27, the link tile's index, and any negative position fall
            // to the default branch and keep -1.
            case 26:
                songId = R.raw.esli_dolgo_dolgo;
                break;
            default:
                break;
        }
        return songId;
    }

    public int getSongTextId(int position) {
        // Uses the same -1 default as getSong; this switch has no default label, so any unmatched
        // position, negatives included, simply keeps -1.
        int songTextId = -1;
        switch (position) {
            case 0:
                songTextId = R.string.antoshka_text;
                break;
            case 1:
                songTextId = R.string.kuznechik_text;
                break;
            case 2:
                songTextId = R.string.mamontenok_text;
                break;
            case 3:
                songTextId = R.string.lvenok_text;
                break;
            case 4:
                songTextId = R.string.gusi_text;
                break;
            case 5:
                songTextId = R.string.chunga_text;
                break;
            case 6:
                songTextId = R.string.neukluhe_text;
                break;
            case 7:
                songTextId = R.string.luch_text;
                break;
            case 8:
                songTextId = R.string.oblaka_text;
                break;
            case 9:
                songTextId = R.string.kabi_text;
                break;
            case 10:
                songTextId = R.string.elochka_text;
                break;
            case 11:
                songTextId = R.string.krilatie_text;
                break;
            case 12:
                songTextId = R.string.tanec_utyat_text;
                break;
            case 13:
                songTextId = R.string.goluboi_vagon_text;
                break;
            case 14:
                songTextId = R.string.kakoy_chudesniy_den_text;
                break;
            case 15:
                songTextId = R.string.nichego_na_svete_text;
                break;
            case 16:
                songTextId = R.string.a_mozhet_bit_vorona_text;
                break;
            case 17:
                songTextId = R.string.kogda_moi_drizia_text;
                break;
            case 18:
                songTextId = R.string.belie_korabliki_text;
                break;
            case 19:
                songTextId = R.string.spyat_ustalie_text;
                break;
            case 20:
                songTextId = R.string.kolibelnaya_medvedici_text;
                break;
            case 21:
                songTextId = R.string.ot_ulibki_text;
                break;
            case 22:
                songTextId = R.string.vinni_puh_text;
                break;
            case 23:
                songTextId = R.string.byaki_buki_text;
                break;
            case 24:
                songTextId = R.string.propala_sobaka_text;
                break;
            case 25:
                songTextId = R.string.buratino_text;
                break;
            case 26:
                songTextId = R.string.esli_dolgo_text;
                break;
        }
        return songTextId;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it alter what the grid shows.
     */
    public List<SongDataItem> getSongsList() {
        return mDataItems;
    }

    /**
     * Positions outside the list throw IndexOutOfBoundsException. validatePosition wraps every
     * position past the last song.
     */
    public SongDataItem getNextSongByPosition(int position) {
        return mDataItems.get(position);
    }

    /**
     * Wraps a position past the last song back to 0; a song's position is returned unchanged. For
     * example, 27 becomes 0 whether or not the link tile stands at 27.
     */
    public int validatePosition(int position) {
        // A negative position also returns 0, because getSong has no case for it and returns -1.
        return getSong(position) == -1 ? 0 : position;
    }

    private boolean appInstalledOrNot(Context context) {
        // The package to look for is named by the pesni2_package string resource.
        String packageName = context.getString(R.string.pesni2_package);
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which sets
            // the result to false; the returned info is discarded, so the call only serves as an
            // existence check.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
