/*
 * Entry point for the dashboard screens. Each public method serializes a request body with Gson,
 * builds one of the request classes with a small adapter callback, and queues it. The adapters
 * turn BaseRequest.Listener results into the screen-facing listener interfaces declared here, and
 * some reshape the data first: the items adapter separates empty lists from non-empty ones, and
 * the health-score adapter fills in ages and turns a missing list into an error. Nothing is kept
 * between calls; login state, user id, brand id and the doctor filter are read from AppPreferences
 * at call time.
 */
package com.dranetor.consumer.dashboard.request.manager;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.dashboard.model.AdvertiseResponse;
import com.dranetor.consumer.dashboard.model.DashBoardRequest;
import com.dranetor.consumer.dashboard.model.DashBoardResponse;
import com.dranetor.consumer.dashboard.model.NewDashboard;
import com.dranetor.consumer.dashboard.model.NewDashboardItem;
import com.dranetor.consumer.dashboard.model.NewDashboardResponse;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.dashboard.request.AdvertiseRequest;
import com.dranetor.consumer.dashboard.request.DashboardFetchRequest;
import com.dranetor.consumer.dashboard.request.HomeItemsRequest;
import com.dranetor.consumer.dashboard.request.PocHomeRequest;
import com.dranetor.consumer.dashboard.request.PublicDashboardRequest;
import com.dranetor.consumer.dashboard.request.SaveHomeRequest;
import com.dranetor.consumer.dashboard.request.SecureDashboardRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.doctor.model.FilterPreference;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.ConsumerUtils;

import java.util.ArrayList;
import java.util.List;

public final class DashboardManager extends BaseService {
  /**
   * Picks the endpoint from the login state read at call time. Both branches send the same
   * default-constructed DashBoardRequest and report through the same listener type.
   */
  public final void fetchDashboard(NewDashboardListener listener) {
    if (AppPreferences.getInstance().isLoggedIn()) {
      fetchSecureDashboard(listener);
    } else {
      fetchPublicDashboard(listener);
    }
  }

  private void fetchSecureDashboard(NewDashboardListener listener) {
    String jsonStr = new Gson().toJson(new DashBoardRequest());
    SecureDashboardCallback callback = new SecureDashboardCallback(listener);
    new SecureDashboardRequest(jsonStr, callback).addToRequestQueue();
  }

  private void fetchPublicDashboard(NewDashboardListener listener) {
    String jsonStr = new Gson().toJson(new DashBoardRequest());
    PublicDashboardCallback callback = new PublicDashboardCallback(listener);
    new PublicDashboardRequest(jsonStr, callback).addToRequestQueue();
  }

  public final void fetchAdvertise(Long poc_brand_id, AdvertiseListener listener) {
    // A null brand id is sent as 0, so callers need not check it.
    new AdvertiseRequest(poc_brand_id == null ? 0L : poc_brand_id, new AdvertiseCallback(listener))
        .addToRequestQueue();
  }

  public final void fetchDashboardItems(DashboardItemsListener listener) {
    // Empty string is the fallback when there is no doctor filter, the filter has no address, or
    // the address has no pin code.
    String pinCode = "";
    FilterPreference preference = AppPreferences.getInstance().getDoctorFilter();
    if (preference != null) {
      Address address = preference.address;
      if (address != null && address.pinCode != null) {
        pinCode = address.pinCode;
      }
    }
    // The array is positional: brand id, then user id, then pin code. The callback is cast to the
    // raw listener type before it is passed.
    new HomeItemsRequest(
            new String[] {
              String.valueOf(AppPreferences.getInstance().getPocBrandId()),
              AppPreferences.getInstance().getUserId(),
              pinCode
            },
            (BaseRequest.Listener) new DashboardItemsCallback(listener))
        .addToRequestQueue();
  }

  /**
   * Unlike fetchDashboard, the caller builds the DashBoardRequest here. DashboardFetchRequest
   * reorders and stores the health scores before DashBoardResponseCallback sees them.
   */
  public final void fetchDashBoardResponse(DashBoardRequest request, DashBoardResponseListener listener) {
    String jsonStr = new Gson().toJson(request);
    DashBoardResponseCallback callback = new DashBoardResponseCallback(listener);
    new DashboardFetchRequest(jsonStr, callback).addToRequestQueue();
  }

  /**
   * The caller builds the body, and the result reaches PocHomeListener unchanged.
   */
  public final void fetchPocHome(DashBoardRequest request, PocHomeListener listener) {
    String jsonStr = new Gson().toJson(request);
    PocHomeCallback callback = new PocHomeCallback(listener);
    new PocHomeRequest(jsonStr, callback).addToRequestQueue();
  }

  /**
   * The body is the whole NewDashboardResponse serialized with Gson; the outcome arrives through
   * SaveHomeCallback.
   */
  public final void saveHome(NewDashboardResponse request, SaveHomeListener listener) {
    String jsonStr = new Gson().toJson(request);
    SaveHomeCallback callback = new SaveHomeCallback(listener);
    new SaveHomeRequest(jsonStr, callback).addToRequestQueue();
  }

  /**
   * Shared by the secure and public paths, so the caller cannot tell which endpoint answered.
   */
  public interface NewDashboardListener {
    void onSuccess(@NonNull NewDashboard response);

    void onError(@NonNull ResponseException exception);
  }

  /**
   * onItems and onEmpty exclude each other: a successful call triggers exactly one of them.
   */
  public interface DashboardItemsListener {
    void onItems(@NonNull List<NewDashboardItem> response);

    void onEmpty();

    void onError(@NonNull ResponseException exception);
  }

  public interface PocHomeListener {
    void onSuccess(@NonNull NewDashboard response);

    void onError(@NonNull ResponseException exception);
  }

  public interface SaveHomeListener {
    void onSuccess(@NonNull ResponseStatus response);

    void onError(@NonNull ResponseException exception);
  }

  /**
   * Receives the health scores with the user's entry moved first when it is present, and with ages
   * filled in.
   */
  public interface DashBoardResponseListener {
    void onSuccess(@NonNull DashBoardResponse response);

    void onError(@NonNull ResponseException exception);
  }

  public interface AdvertiseListener {
    void onSuccess(@NonNull AdvertiseResponse response);

    void onError(@NonNull ResponseException exception);
  }

  /**
   * Plain pass-through adapter. It does not null-check its listener, so fetchDashboard needs a
   * non-null one.
   */
  public final static class SecureDashboardCallback implements BaseRequest.Listener<NewDashboard> {
    final NewDashboardListener listener;

    SecureDashboardCallback(NewDashboardListener listener) {
      this.listener = listener;
    }

    @Override
    public void onSuccess(@NonNull NewDashboard response) {
      listener.onSuccess(response);
    }

    @Override
    public void onError(@NonNull ResponseException exception) {
      listener.onError(exception);
    }
  }

  /**
   * Same pass-through as SecureDashboardCallback, kept as a separate type for the public endpoint.
   */
  public final static class PublicDashboardCallback implements BaseRequest.Listener<NewDashboard> {
    final NewDashboardListener listener;

    PublicDashboardCallback(NewDashboardListener listener) {
      this.listener = listener;
    }

    @Override
    public void onSuccess(@NonNull NewDashboard response) {
      listener.onSuccess(response);
    }

    @Override
    public void onError(@NonNull ResponseException exception) {
      listener.onError(exception);
    }
  }

  /**
   * Unlike the dashboard adapters, this one accepts a null listener, so fetchAdvertise may be
   * called without one.
   */
  public final static class AdvertiseCallback implements BaseRequest.Listener<AdvertiseResponse> {
    final AdvertiseListener listener;

    AdvertiseCallback(AdvertiseListener listener) {
      this.listener = listener;
    }

    @Override
    public void onSuccess(@NonNull AdvertiseResponse response) {
      if (listener != null) listener.onSuccess(response);
    }

    @Override
    public void onError(@NonNull ResponseException exception) {
      if (listener != null) listener.onError(exception);
    }
  }

  public final static class DashboardItemsCallback implements BaseRequest.Listener<List<NewDashboardItem>> {
    final DashboardItemsListener listener;

    DashboardItemsCallback(DashboardItemsListener listener) {
      this.listener = listener;
    }

    @Override
    public void onSuccess(@NonNull List<NewDashboardItem> response) {
      // The list is copied into a new ArrayList, so the listener gets its own list rather than the
      // one the request delivered.
      if (!response.isEmpty()) listener.onItems(new ArrayList<>(response));
      else listener.onEmpty();
    }

    @Override
    public void onError(@NonNull ResponseException exception) {
      listener.onError(exception);
    }
  }

  public final static class DashBoardResponseCallback implements BaseRequest.Listener<DashBoardResponse> {
    final DashBoardResponseListener listener;

    DashBoardResponseCallback(DashBoardResponseListener listener) {
      this.listener = listener;
    }

    @Override
    public void onSuccess(@NonNull DashBoardResponse response) {
      // Each entry's age is computed from its dob through ConsumerUtils before the listener sees
      // it. A null list is reported as a ResponseException built with 404 and sent through this
      // class's own onError, so the listener's error path handles it like a failed call.
      List<ProfileHealthScoreResponse> healthScoreList = response.healthScoreList;
      if (healthScoreList != null) {
        for (ProfileHealthScoreResponse healthScoreResponse : healthScoreList) {
          healthScoreResponse.age = ConsumerUtils.calculateAge(healthScoreResponse.dob);
        }
        listener.onSuccess(response);
      } else onError(new ResponseException(404));
    }

    @Override
    public void onError(@NonNull ResponseException exception) {
      listener.onError(exception);
    }
  }

  /**
   * Pass-through adapter for PocHomeRequest; its listener must be non-null.
   */
  public final static class PocHomeCallback implements BaseRequest.Listener<NewDashboard> {
    final PocHomeListener listener;

    PocHomeCallback(PocHomeListener listener) {
      this.listener = listener;
    }

    @Override
    public void onSuccess(@NonNull NewDashboard response) {
      listener.onSuccess(response);
    }

    @Override
    public void onError(@NonNull ResponseException exception) {
      listener.onError(exception);
    }
  }

  /**
   * Bridges SaveHomeRequest's onSuccess2 and onError2 to SaveHomeListener, and skips both when the
   * listener is null.
   */
  public final static class SaveHomeCallback implements SaveHomeRequest.SaveHomeRequestListener {
    final SaveHomeListener listener;

    SaveHomeCallback(SaveHomeListener listener) {
      this.listener = listener;
    }

    @Override
    public void onSuccess2(@NonNull ResponseStatus response) {
      if (listener != null) listener.onSuccess(response);
    }

    @Override
    public void onError2(@NonNull ResponseException exception) {
      if (listener != null) listener.onError(exception);
    }
  }
}
