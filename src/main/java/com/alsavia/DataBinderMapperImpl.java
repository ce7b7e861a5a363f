/*
 * Turns a layout resource id plus the root view of an inflated layout into the matching binding
 * object for this module's thirteen layouts. getDataBinder first maps the R.layout id to a small
 * local id through INTERNAL_LAYOUT_ID_LOOKUP. It then compares the root view's tag string with the
 * tags each layout folder produces and constructs the binding class for the one that matches.
 * getLayoutId runs the other way, from tag string to R.layout id, and convertBrIdToString names
 * binding variable ids; both read tables in nested holder classes. collectDependencies names the
 * base adapters mapper as the one other mapper this one relies on.
 */
package com.alsavia;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alsavia.databinding.BottomSheetBindingImpl;
import com.alsavia.databinding.ListingInfoFragBindingImpl;
import com.alsavia.databinding.ListingInfoFragBindingSw600dpImpl;
import com.alsavia.databinding.ListingInfoModuleSourcesFragBindingImpl;
import com.alsavia.databinding.ListingInfoPhotosFragBindingImpl;
import com.alsavia.databinding.ListingInfoShareFragBindingImpl;
import com.alsavia.databinding.ListingInfoToolbarBindingImpl;
import com.alsavia.databinding.PersistentBottomSheetBindingImpl;
import com.alsavia.databinding.SearchResultsListingsListFragBindingImpl;
import com.alsavia.databinding.SearchResultsMapFragBindingImpl;
import com.alsavia.databinding.SearchResultsMapSchoolInfoBindingImpl;
import com.alsavia.databinding.SearchResultsSortFilterPickerDialogBindingImpl;
import com.alsavia.databinding.SettingsPreferencesFragBindingImpl;
import com.alsavia.databinding.SettingsPreferencesSortFilterItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Written by hand in the shape the data binding compiler generates for the com.alsavia module:
 * the root tag "<layout folder>/<layout name>_0" of an inflated layout selects its binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout ids run densely from 1 to 13 and none is 0, because 0 is what
   * INTERNAL_LAYOUT_ID_LOOKUP returns for a layout it does not hold, and getDataBinder treats 0 as
   * "not this module's layout". A new layout needs the next free number here, an entry in the
   * static block below, a case in getDataBinder and its tag in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_BOTTOMSHEET = 1;

  private static final int LAYOUT_LISTINGINFOFRAG = 2;

  private static final int LAYOUT_LISTINGINFOMODULESOURCESFRAG = 3;

  private static final int LAYOUT_LISTINGINFOPHOTOSFRAG = 4;

  private static final int LAYOUT_LISTINGINFOSHAREFRAG = 5;

  private static final int LAYOUT_LISTINGINFOTOOLBAR = 6;

  private static final int LAYOUT_PERSISTENTBOTTOMSHEET = 7;

  private static final int LAYOUT_SEARCHRESULTSLISTINGSLISTFRAG = 8;

  private static final int LAYOUT_SEARCHRESULTSMAPFRAG = 9;

  private static final int LAYOUT_SEARCHRESULTSMAPSCHOOLINFO = 10;

  private static final int LAYOUT_SEARCHRESULTSSORTFILTERPICKERDIALOG = 11;

  private static final int LAYOUT_SETTINGSPREFERENCESFRAG = 12;

  private static final int LAYOUT_SETTINGSPREFERENCESSORTFILTERITEM = 13;

  /**
   * Keyed by R.layout resource id and valued by the local ids above; the capacity 13 matches the
   * thirteen puts below. It is filled once in the static block when the class is initialized and
   * only read afterwards.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    // Each layout appears once, however many folders it has: listing_info_frag has two folders but
    // one R.layout id, and getDataBinder tells the folders apart later by the tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.alsavia.R.layout.bottom_sheet, LAYOUT_BOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.alsavia.R.layout.listing_info_frag, LAYOUT_LISTINGINFOFRAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.alsavia.R.layout.listing_info_module_sources_frag, LAYOUT_LISTINGINFOMODULESOURCESFRAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.alsavia.R.layout.listing_info_photos_frag, LAYOUT_LISTINGINFOPHOTOSFRAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.alsavia.R.layout.listing_info_share_frag, LAYOUT_LISTINGINFOSHAREFRAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.alsavia.R.layout.listing_info_toolbar, LAYOUT_LISTINGINFOTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.alsavia.R.layout.persistent_bottom_sheet, LAYOUT_PERSISTENTBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.alsavia.R.layout.search_results_listings_list_frag, LAYOUT_SEARCHRESULTSLISTINGSLISTFRAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.alsavia.R.layout.search_results_map_frag, LAYOUT_SEARCHRESULTSMAPFRAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.alsavia.R.layout.search_results_map_school_info, LAYOUT_SEARCHRESULTSMAPSCHOOLINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.alsavia.R.layout.search_results_sort_filter_picker_dialog, LAYOUT_SEARCHRESULTSSORTFILTERPICKERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.alsavia.R.layout.settings_preferences_frag, LAYOUT_SETTINGSPREFERENCESFRAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.alsavia.R.layout.settings_preferences_sort_filter_item, LAYOUT_SETTINGSPREFERENCESSORTFILTERITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so an R.layout id from another module yields
    // 0 here and the method falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root's tag must be one of the tag strings checked below; the binding constructors set
      // the root's tag to null once they have mapped the views.
      final Object tag = view.getTag();
      // A known layout id with no root tag throws instead of returning null; only unknown layout
      // ids give null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag strings of its layout. Any other tag under a known
      // layout id throws IllegalArgumentException naming the layout and the tag received.
      switch(localizedLayoutId) {
        case  LAYOUT_BOTTOMSHEET: {
          if ("layout/bottom_sheet_0".equals(tag)) {
            return new BottomSheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet is invalid. Received: " + tag);
        }
        // listing_info_frag is the one layout with two tags. "layout/listing_info_frag_0" builds
        // ListingInfoFragBindingImpl and "layout-sw600dp/listing_info_frag_0" builds
        // ListingInfoFragBindingSw600dpImpl, so a tablet inflation gets the binding whose views
        // match the tablet layout. Both extend ListingInfoFragBinding, so callers holding that
        // type work with either.
        case  LAYOUT_LISTINGINFOFRAG: {
          if ("layout/listing_info_frag_0".equals(tag)) {
            return new ListingInfoFragBindingImpl(component, view);
          }
          if ("layout-sw600dp/listing_info_frag_0".equals(tag)) {
            return new ListingInfoFragBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listing_info_frag is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTINGINFOMODULESOURCESFRAG: {
          if ("layout/listing_info_module_sources_frag_0".equals(tag)) {
            return new ListingInfoModuleSourcesFragBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listing_info_module_sources_frag is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTINGINFOPHOTOSFRAG: {
          if ("layout/listing_info_photos_frag_0".equals(tag)) {
            return new ListingInfoPhotosFragBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listing_info_photos_frag is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTINGINFOSHAREFRAG: {
          if ("layout/listing_info_share_frag_0".equals(tag)) {
            return new ListingInfoShareFragBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listing_info_share_frag is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTINGINFOTOOLBAR: {
          if ("layout/listing_info_toolbar_0".equals(tag)) {
            return new ListingInfoToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listing_info_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_PERSISTENTBOTTOMSHEET: {
          if ("layout/persistent_bottom_sheet_0".equals(tag)) {
            return new PersistentBottomSheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for persistent_bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHRESULTSLISTINGSLISTFRAG: {
          if ("layout/search_results_listings_list_frag_0".equals(tag)) {
            return new SearchResultsListingsListFragBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_results_listings_list_frag is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHRESULTSMAPFRAG: {
          if ("layout/search_results_map_frag_0".equals(tag)) {
            return new SearchResultsMapFragBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_results_map_frag is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHRESULTSMAPSCHOOLINFO: {
          if ("layout/search_results_map_school_info_0".equals(tag)) {
            return new SearchResultsMapSchoolInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_results_map_school_info is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHRESULTSSORTFILTERPICKERDIALOG: {
          if ("layout/search_results_sort_filter_picker_dialog_0".equals(tag)) {
            return new SearchResultsSortFilterPickerDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_results_sort_filter_picker_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSPREFERENCESFRAG: {
          if ("layout/settings_preferences_frag_0".equals(tag)) {
            return new SettingsPreferencesFragBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_preferences_frag is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSPREFERENCESSORTFILTERITEM: {
          if ("layout/settings_preferences_sort_filter_item_0".equals(tag)) {
            return new SettingsPreferencesSortFilterItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_preferences_sort_filter_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids not in INTERNAL_LAYOUT_ID_LOOKUP, because each known id either
    // returns from its case or throws.
    return null;
  }

  /**
   * Overload for layouts whose root yields several views; it looks at the first view's tag only.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout the first view must carry a tag or the call throws; with a tag the
      // method still goes on to return null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No layout of this module is a merge layout.
    return null;
  }

  /**
   * Reverse of getDataBinder's tag check: it goes from a root tag string to the R.layout id.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map; 0 also stands for any tag not in the table,
    // e.g. "layout/unknown_0".
    if (tag == null) {
      return 0;
    }
    // The first call here initializes InnerLayoutIdLookup and so runs its static block; until then
    // the table is not built.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Gives the name of a binding variable id, e.g. the BR.viewModel id gives "viewModel". An id not
   * in the table gives null, since SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * A list of one mapper, the base adapters mapper from the data binding library, so that its
   * bindings are looked up as well.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder class: the JVM initializes it, and so fills sKeys, only on first use in
   * convertBrIdToString. It holds four entries, one for each BR id listed.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      // _all is the id that stands for every variable at once; the other three are the variables
      // ListingInfoFragBinding declares.
      sKeys.put(com.ixrorel.BR._all, "_all");
      sKeys.put(com.ixrorel.BR.isPortrait, "isPortrait");
      sKeys.put(com.ixrorel.BR.slideOffset, "slideOffset");
      sKeys.put(com.ixrorel.BR.viewModel, "viewModel");
    }
  }

  /**
   * Built on the first getLayoutId call. It has 14 entries for 13 layouts because
   * listing_info_frag has one tag per folder.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

    static {
      sKeys.put("layout/bottom_sheet_0", com.alsavia.R.layout.bottom_sheet);
      sKeys.put("layout/listing_info_frag_0", com.alsavia.R.layout.listing_info_frag);
      // Both folder tags of listing_info_frag map to the same R.layout id, so getLayoutId cannot
      // tell the folders apart; only getDataBinder does.
      sKeys.put("layout-sw600dp/listing_info_frag_0", com.alsavia.R.layout.listing_info_frag);
      sKeys.put("layout/listing_info_module_sources_frag_0", com.alsavia.R.layout.listing_info_module_sources_frag);
      sKeys.put("layout/listing_info_photos_frag_0", com.alsavia.R.layout.listing_info_photos_frag);
      sKeys.put("layout/listing_info_share_frag_0", com.alsavia.R.layout.listing_info_share_frag);
      sKeys.put("layout/listing_info_toolbar_0", com.alsavia.R.layout.listing_info_toolbar);
      sKeys.put("layout/persistent_bottom_sheet_0", com.alsavia.R.layout.persistent_bottom_sheet);
      sKeys.put("layout/search_results_listings_list_frag_0", com.alsavia.R.layout.search_results_listings_list_frag);
      sKeys.put("layout/search_results_map_frag_0", com.alsavia.R.layout.search_results_map_frag);
      sKeys.put("layout/search_results_map_school_info_0", com.alsavia.R.layout.search_results_map_school_info);
      sKeys.put("layout/search_results_sort_filter_picker_dialog_0", com.alsavia.R.layout.search_results_sort_filter_picker_dialog);
      sKeys.put("layout/settings_preferences_frag_0", com.alsavia.R.layout.settings_preferences_frag);
      sKeys.put("layout/settings_preferences_sort_filter_item_0", com.alsavia.R.layout.settings_preferences_sort_filter_item);
    }
  }
}
