/*
 * Lists the non-invasive lab results from a TestsResponse and, when the update details are
 * complete, a line saying when and by whom the record was last updated. Companion.newInstance sets
 * the profile id and the response directly and also saves them as arguments, with the response as
 * Gson JSON. A fragment rebuilt by the system therefore restores them in onCreateView before any
 * view code reads them. Tapping a row that has a value and an enabled history graph opens a
 * GrowthChartFragment for that item in rlayout_container.
 */
package com.dranetor.consumer.growthchart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.phr.adapter.PhrTestAdapter;
import com.dranetor.consumer.phr.model.PHRItem;
import com.dranetor.consumer.phr.model.TestsResponse;
import com.dranetor.consumer.phr.model.UpdatedBy;
import com.dranetor.consumer.util.DateUtils2;
import com.google.gson.Gson;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class NonInvasiveFragment extends BaseFragment {
  public static final Companion Companion = new Companion(null);

  private String profileId;

  private TestsResponse testsResponse;

  public Map<Integer, View> viewCache = new LinkedHashMap<>();

  /**
   * These static setters let Companion.newInstance write the private fields.
   */
  public static final void access$setProfileId$p(NonInvasiveFragment fragment,
      String profileId) {
    fragment.profileId = profileId;
  }

  public static final void access$setTestsResponse$p(NonInvasiveFragment fragment,
      TestsResponse testsResponse) {
    fragment.testsResponse = testsResponse;
  }

  // Opens the history graph of an item that has a value and a graph enabled
  private static final void onTestItemClick(final NonInvasiveFragment fragment,
      PHRItem item, int position) {
    Intrinsics.checkNotNullParameter(fragment,
        "this$0");
    if (!item.isHistoryGraphDisabled && !TextUtils.isEmpty(item.value)) {
      GrowthChartFragment.FACTORY companion = GrowthChartFragment.FACTORY;
      String profileId = fragment.profileId;
      // profileId is set through Companion.newInstance or the arguments. A fragment built any other
      // way fails here with "mProfileId".
      if (profileId == null) {
        Intrinsics.throwUninitializedPropertyAccessException("mProfileId");
        throw null;
      }
      // The chart fragment gets the profile id, the tapped item and null as its third argument;
      // the row position is not used.
      fragment.addFragment(R.id.rlayout_container,
          companion.newInstance(profileId, item, null));
    }
  }

  @Override
  public void clearViewCache() {
    this.viewCache.clear();
  }

  @Override
  public View onCreateView(final LayoutInflater inflater,
      final ViewGroup container,
      final Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater,
        "inflater");
    // A fragment that the system recreates takes the profile and the tests back from its
    // arguments.
    Bundle args = getArguments();
    // Fields set by newInstance take precedence. Both values are read back from the arguments only
    // while the response is still null, as after the system recreates the fragment, and this
    // overwrites profileId too.
    if (this.testsResponse == null && args != null) {
      this.profileId = args.getString("profileId");
      this.testsResponse = new Gson().fromJson(args.getString("testsResponse"), TestsResponse.class);
    }
    View view = inflater.inflate(R.layout.fragment_non_invasive,
        container,
        false);
    PhrTestAdapter adapter = new PhrTestAdapter(getActivity(), false);
    NonInvasiveFragment fragment = this;
    // The listener keeps a reference to this fragment and passes it to the static onTestItemClick.
    adapter.setOnItemClickListener((item, position) -> onTestItemClick(fragment, item, position));
    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_non_invasive_test);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    // 1 is the vertical orientation, matching the vertical LinearLayoutManager.
    recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),
        1));
    recyclerView.setAdapter(adapter);
    TestsResponse testsResponse = this.testsResponse;
    // testsResponse is also required from newInstance or the arguments. Without it, creating the
    // view throws.
    if (testsResponse == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mTestsResponse");
      throw null;
    }
    adapter.setItems(testsResponse.labsnoninvasive);
    TextView textViewPhrStatus = (TextView) view.findViewById(R.id.textview_phr_status);
    TestsResponse testsResponse2 = this.testsResponse;
    if (testsResponse2 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mTestsResponse");
      throw null;
    }
    UpdatedBy updatedBy = testsResponse2.updatedBy;
    // The status line is filled only when the update has a positive time and a non-empty title,
    // first name and last name. Otherwise the view keeps the visibility and text set by the
    // layout.
    if (updatedBy != null && updatedBy.updatedTime > 0L && !TextUtils.isEmpty(updatedBy.title)
        && !TextUtils.isEmpty(updatedBy.firstName) && !TextUtils.isEmpty(updatedBy.lastName)) {
      Intrinsics.checkNotNullExpressionValue(textViewPhrStatus,
          "textViewPhrStatus");
      // 0 is the value of View.VISIBLE.
      UIExtensionsKt.setVisibility(textViewPhrStatus,
          0);
      StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
      String statusFormat = this.getString(R.string.lbl_phr_status);
      Intrinsics.checkNotNullExpressionValue(statusFormat,
          "getString(R.string.lbl_phr_status)");
      // The lbl_phr_status format must take these five values in order: the update date as dd MMM
      // yyyy, the lbl_by label, then title, first name and last name.
      Object[] statusArgs = new Object[]{DateUtils2.formatDate(updatedBy.updatedTime,
          "dd MMM yyyy"),
          this.getString(R.string.lbl_by),
          updatedBy.title,
          updatedBy.firstName,
          updatedBy.lastName};
      // This overload formats with the device's default locale.
      String statusText = String.format(statusFormat,
          Arrays.copyOf(statusArgs,
              5));
      Intrinsics.checkNotNullExpressionValue(statusText,
          "format(format, *args)");
      textViewPhrStatus.setText(statusText);
    }
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // This empties viewCache each time the view is destroyed.
    this.clearViewCache();
  }

  @Override
  public void onResume() {
    super.onResume();
    sendScreenEvent("View Invasive");
  }

  public static final class Companion {
    private Companion() {
      super();
    }

    public Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }

    /**
     * Both arguments are checked for null before the fragment is built, so a null profile id or
     * response fails here rather than when the view is created.
     */
    public final NonInvasiveFragment newInstance(String profileId,
        TestsResponse testResponse) {
      Intrinsics.checkNotNullParameter(profileId,
          "profileId");
      Intrinsics.checkNotNullParameter(testResponse,
          "testResponse");
      NonInvasiveFragment fragment = new NonInvasiveFragment();
      NonInvasiveFragment.access$setProfileId$p(fragment,
          profileId);
      NonInvasiveFragment.access$setTestsResponse$p(fragment,
          testResponse);
      Bundle args = new Bundle();
      args.putString("profileId", profileId);
      // The whole response goes into the arguments as JSON, which onCreateView parses back when
      // the fields are null.
      args.putString("testsResponse", new Gson().toJson(testResponse));
      fragment.setArguments(args);
      return fragment;
    }
  }
}
