/*
 * ProfileApi sends network requests for the signed-in user's profiles, family members, delivery
 * addresses, pin code lookups, consents, language preferences and lead submissions. Most methods
 * build a request object around an anonymous BaseRequest.Listener, serialise any body with Gson,
 * call addToRequestQueue, and pass each reply to the caller's listener. A null listener is allowed
 * in most methods; the request is still sent and its reply is dropped. List replies are split so
 * that an empty list reaches onEmpty instead of onSuccess. The class holds no fields; the user id
 * is read from the AppPreferences singleton at each call.
 */
package com.dranetor.consumer.consent.repository;

import com.google.gson.Gson;
import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.consent.api.AddressListRequest;
import com.dranetor.consumer.consent.api.ApproveConsentRequest;
import com.dranetor.consumer.consent.api.ConsentListRequest;
import com.dranetor.consumer.consent.api.FamilyDetailsRequest;
import com.dranetor.consumer.consent.api.FullProfileRequest;
import com.dranetor.consumer.consent.api.PinCodeLookupRequest;
import com.dranetor.consumer.consent.api.SaveFamilyDetailsRequest;
import com.dranetor.consumer.consent.api.UpdateAddressRequest;
import com.dranetor.consumer.consent.api.UpdateProfileRequest;
import com.dranetor.consumer.database.CalendarRepository;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.model.LanguagePreference;
import com.dranetor.consumer.model.RequestCallBack;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.profile.model.AddressResponse;
import com.dranetor.consumer.profile.model.PatientConsent;
import com.dranetor.consumer.profile.model.PinCodeBasedStateCity;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.profile.model.UpdateDeliveryAddress;
import com.dranetor.consumer.profile.model.UpdateLanguagePreferenceRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.request2.LanguagesRequest;
import com.dranetor.consumer.request2.LeadRequest;
import com.dranetor.consumer.request2.UpdateLanguagesRequest;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.NumberUtils;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;

import java.util.List;

/**
 * Stateless, so one instance can serve any number of calls at once; every reply arrives later
 * through the listener passed to the method that sent the request.
 */
public final class ProfileApi extends BaseService {

  // Default-argument helpers: a set bit in mask replaces the matching argument with its default.
  public static void fetchConsentsDefault(ProfileApi api, Boolean bool,
      ConsentsListener listener, int mask, Object unused) {
    // Only bit 1 is checked: mask 1 sends fetchConsents(TRUE, listener), and mask 0 keeps bool as
    // given, null included. The unused argument is ignored.
    api.fetchConsents((mask & 1) != 0 ? Boolean.TRUE : bool, listener);
  }

  public static void requestLanguagePreferencesDefault(ProfileApi api,
      LanguagePreferenceListener listener, Boolean primaryFlag, Boolean secondaryFlag, int mask,
      Object unused) {
    // Bits 2 and 4 are checked, not bit 1: mask 6 turns both flags to FALSE, and mask 2 turns only
    // primaryFlag to FALSE and keeps secondaryFlag.
    api.requestLanguagePreferences(listener, (mask & 2) != 0 ? Boolean.FALSE : primaryFlag,
        (mask & 4) != 0 ? Boolean.FALSE : secondaryFlag);
  }

  public static void saveProfileDefault(ProfileApi api, Profile profile,
      ProfileUpdateListener listener, int mask, Object unused) {
    // Only bit 2 is checked, and its default is a null listener, so the profile is still saved but
    // nobody hears the result. The profile itself has no default.
    api.saveProfile(profile, (mask & 2) != 0 ? null : listener);
  }

  /**
   * Lists family profiles for the user id in AppPreferences. A non-empty reply goes to onSuccess
   * as the list returned by CollectionsKt.toList, not the response list itself.
   */
  public final void fetchProfiles(final ProfilesListener listener) {
    FamilyDetailsRequest familyDetailsRequest =
        new FamilyDetailsRequest(AppPreferences.getInstance().getUserId(),
            new BaseRequest.Listener<List<Profile>>() {
              @Override public void onError(ResponseException exception) {
                // Throws if the request layer hands over a null exception, before the caller's
                // listener is reached.
                Intrinsics.checkNotNullParameter(exception, "exception");
                if (listener != null) {
                  listener.onError(exception);
                }
              }

              @Override public void onSuccess(List<Profile> list) {
                Intrinsics.checkNotNullParameter(list, "list");
                if (listener != null) {
                  // The caller's onSuccess never sees an empty list; an empty reply goes to
                  // onEmpty.
                  if (!list.isEmpty()) {
                    listener.onSuccess(CollectionsKt.toList(list));
                  } else {
                    listener.onEmpty();
                  }
                }
              }
            });
    familyDetailsRequest.addToRequestQueue();
  }

  public final void fetchDefaultProfile(ProfileFetchListener listener) {
    // Unlike fetchProfile, this entry point rejects a null listener with an exception before any
    // request is built.
    Intrinsics.checkNotNullParameter(listener, "listener");
    fetchProfile(AppPreferences.getInstance().getUserId(), listener);
  }

  public final void fetchProfile(String profileId, final ProfileFetchListener listener) {
    // A null id falls back to the signed-in user, so fetchProfile(null, l) does the same as
    // fetchDefaultProfile(l). If AppPreferences also has no user id, the check below throws.
    if (profileId == null) {
      profileId = AppPreferences.getInstance().getUserId();
    }
    Intrinsics.checkNotNullExpressionValue(profileId, "profileId\n            ?:\u2026e.getInstance().profileID");
    FullProfileRequest profileRequest =
        new FullProfileRequest(profileId, new BaseRequest.Listener<Profile>() {
          @Override public void onError(ResponseException exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            if (listener != null) {
              listener.onError(exception);
            }
          }

          // A single profile has no empty case, so ProfileFetchListener has only success and
          // error.
          @Override public void onSuccess(Profile profile) {
            Intrinsics.checkNotNullParameter(profile, "profile");
            if (listener != null) {
              listener.onSuccess(profile);
            }
          }
        });
    profileRequest.addToRequestQueue();
  }

  public final void fetchAddresses(final AddressListListener listener) {
    // The request body is the JSON of a newly built UpdateDeliveryAddress with nothing set on it
    // by this code, so the request carries no caller data.
    String str = new Gson().toJson(new UpdateDeliveryAddress());
    Intrinsics.checkNotNullExpressionValue(str, "Gson().toJson(UpdateDeliveryAddress())");
    AddressListRequest addressListRequest =
        new AddressListRequest(str, new BaseRequest.Listener<List<Address>>() {
          @Override public void onError(ResponseException error) {
            Intrinsics.checkNotNullParameter(error, "error");
            if (listener != null) {
              listener.onAddressesError(error);
            }
          }

          @Override public void onSuccess(List<Address> responseList) {
            Intrinsics.checkNotNullParameter(responseList, "responseList");
            if (listener != null) {
              // Only a non-empty reply reaches onAddressesLoaded. An empty one goes to onAddressesEmpty.
              if (!responseList.isEmpty()) {
                listener.onAddressesLoaded(CollectionsKt.toList(responseList));
              } else {
                listener.onAddressesEmpty();
              }
            }
          }
        });
    addressListRequest.addToRequestQueue();
  }

  /**
   * The pincode must be non-null. Empty replies go to onEmpty, and non-empty ones go to onSuccess
   * as the response list itself.
   */
  public final void fetchPinCodeDetails(String pincode, final PinCodeListener listener) {
    Intrinsics.checkNotNullParameter(pincode, "pincode");
    PinCodeLookupRequest pinCodeLookupRequest =
        new PinCodeLookupRequest(pincode,
            new BaseRequest.Listener<List<PinCodeBasedStateCity>>() {
          @Override public void onError(ResponseException exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            if (listener != null) {
              listener.onError(exception);
            }
          }

          @Override public void onSuccess(List<PinCodeBasedStateCity> response) {
            Intrinsics.checkNotNullParameter(response, "response");
            if (listener != null) {
              if (!response.isEmpty()) {
                listener.onSuccess(response);
              } else {
                listener.onEmpty();
              }
            }
          }
        });
    pinCodeLookupRequest.addToRequestQueue();
  }

  public final void fetchConsents(Boolean bool, final ConsentsListener listener) {
    ConsentListRequest consentListRequest =
        new ConsentListRequest(new String[] {
            AppPreferences.getInstance().getUserId(), String.valueOf(bool), "0"
        }, new BaseRequest.Listener<List<PatientConsent>>() {
          @Override public void onError(ResponseException exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            if (listener != null) {
              listener.onError(exception);
            }
          }

          @Override public void onSuccess(List<PatientConsent> response) {
            Intrinsics.checkNotNullParameter(response, "response");
            if (!response.isEmpty()) {
              if (listener != null) {
                // The non-empty reply is cast to a mutable List by TypeIntrinsics rather than
                // copied, so the listener receives the same list object the request produced.
                listener.onSuccess(TypeIntrinsics.asMutableList(response));
              }
            } else if (listener != null) {
              listener.onEmpty();
            }
          }
        });
    consentListRequest.addToRequestQueue();
  }

  public final void fetchLanguagePreferences(final LanguagePreferenceListener listener) {
    // Asks CalendarRepository first and only goes to the network when it yields nothing. The
    // callback is set before loadRecordList is called.
    CalendarRepository calendarRepository = new CalendarRepository();
    calendarRepository.setCallback(
        new CalendarRepository.ResultCallback<List<? extends LanguagePreference>>() {
          @Override public void onError(ResponseException exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            if (listener != null) {
              listener.onError(exception);
            }
          }

          @Override public void onSuccess(List<? extends LanguagePreference> list) {
            // hasItems ends up true only for a non-null, non-empty list. A list of two becomes
            // false and is flipped to true; an empty list becomes true and is flipped to false;
            // null stays false.
            boolean hasItems;
            if (list != null) {
              if (!list.isEmpty()) {
                hasItems = false;
              } else {
                hasItems = true;
              }
              hasItems = true ^ hasItems;
            } else {
              hasItems = false;
            }
            if (hasItems) {
              if (listener != null) {
                listener.onSuccess(CollectionsKt.toList(list));
              }
            } else {
              // Fallback to the server with both flags FALSE, which sends {"false", "false"}. The
              // same listener receives whatever that request reports.
              requestLanguagePreferences(listener, Boolean.FALSE, Boolean.FALSE);
            }
          }
        });
    calendarRepository.loadRecordList();
  }

  public final void requestLanguagePreferences(final LanguagePreferenceListener listener,
      Boolean primaryFlag, Boolean secondaryFlag) {
    // The two flags are turned into strings in different ways. A null primaryFlag becomes a null
    // array item, while a null secondaryFlag becomes the string "null" through String.valueOf. For
    // (null, TRUE) the array is {null, "true"}.
    LanguagesRequest languagesRequest = new LanguagesRequest(new String[] {
        primaryFlag == null ? null : primaryFlag.toString(), String.valueOf(secondaryFlag)
    }, new BaseRequest.Listener<List<LanguagePreference>>() {
      @Override public void onError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (listener != null) {
          listener.onError(exception);
        }
      }

      @Override public void onSuccess(List<LanguagePreference> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // An empty reply calls neither onSuccess nor onError, so the listener gets no callback at
        // all. This also holds when the call came from the fallback in fetchLanguagePreferences.
        if (!response.isEmpty() && listener != null) {
          listener.onSuccess(CollectionsKt.toList(response));
        }
      }
    });
    languagesRequest.addToRequestQueue();
  }

  public final void saveConsent(PatientConsent consent, final ConsentSaveListener listener) {
    Intrinsics.checkNotNullParameter(consent, "consent");
    // The whole consent object is serialised as the request body. The consent the server returns,
    // not the one passed in, goes to onSuccess.
    String str = new Gson().toJson(consent);
    Intrinsics.checkNotNullExpressionValue(str, "Gson().toJson(consent)");
    ApproveConsentRequest approveConsentRequest =
        new ApproveConsentRequest(str, new BaseRequest.Listener<PatientConsent>() {
          @Override public void onError(ResponseException exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            if (listener != null) {
              listener.onError(exception);
            }
          }

          @Override public void onSuccess(PatientConsent response) {
            Intrinsics.checkNotNullParameter(response, "response");
            if (listener != null) {
              listener.onSuccess(response);
            }
          }
        });
    approveConsentRequest.addToRequestQueue();
  }

  public final void submitRequest(RequestCallBack request, final RequestResultListener listener) {
    Intrinsics.checkNotNullParameter(request, "request");
    // The RequestCallBack is serialised with Gson and sent as the lead body. The server's
    // ResponseStatus is passed to the listener unchanged.
    LeadRequest leadRequest = new LeadRequest(new Gson().toJson(request),
        new BaseRequest.Listener<ResponseStatus>() {
          @Override public void onError(ResponseException exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            if (listener != null) {
              listener.onError(exception);
            }
          }

          @Override public void onSuccess(ResponseStatus response) {
            Intrinsics.checkNotNullParameter(response, "response");
            if (listener != null) {
              listener.onSuccess(response);
            }
          }
        });
    leadRequest.addToRequestQueue();
  }

  public final void updateDeliveryAddress(UpdateDeliveryAddress address,
      final AddressResponseListener listener) {
    Intrinsics.checkNotNullParameter(address, "address");
    // The caller's address object is serialised and sent as is. The server's AddressResponse goes
    // to the listener.
    String str = new Gson().toJson(address);
    Intrinsics.checkNotNullExpressionValue(str, "Gson().toJson(address)");
    UpdateAddressRequest updateAddressRequest =
        new UpdateAddressRequest(str, new BaseRequest.Listener<AddressResponse>() {
          @Override public void onError(ResponseException exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            if (listener != null) {
              listener.onError(exception);
            }
          }

          @Override public void onSuccess(AddressResponse response) {
            Intrinsics.checkNotNullParameter(response, "response");
            if (listener != null) {
              listener.onSuccess(response);
            }
          }
        });
    updateAddressRequest.addToRequestQueue();
  }

  public final void updateLanguagePreference(UpdateLanguagePreferenceRequest request,
      final EmptyResultListener listener) {
    Intrinsics.checkNotNullParameter(request, "request");
    // The server's ResponseStatus is read only to check it is not null and is then dropped, so
    // callers only learn that the update finished.
    UpdateLanguagesRequest updateLanguagesRequest = new UpdateLanguagesRequest(
        new Gson().toJson(request), new BaseRequest.Listener<ResponseStatus>() {
      @Override public void onError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (listener != null) {
          listener.onError(exception);
        }
      }

      @Override public void onSuccess(ResponseStatus response) {
        Intrinsics.checkNotNullParameter(response, "response");
        if (listener != null) {
          listener.onSuccess();
        }
      }
    });
    updateLanguagesRequest.addToRequestQueue();
  }

  public final void saveProfile(Profile profile, final ProfileUpdateListener listener) {
    Intrinsics.checkNotNullParameter(profile, "profile");
    // Writes into the caller's Profile before it is serialised, so the change stays on that object
    // after the call. For example, profileId "42" gives relationShipId 42 through
    // NumberUtils.parseLong.
    profile.relationShipId = NumberUtils.parseLong(profile.profileId);
    String str = new Gson().toJson(profile);
    Intrinsics.checkNotNullExpressionValue(str, "Gson().toJson(profile)");
    UpdateProfileRequest updateProfileRequest =
        new UpdateProfileRequest(str, new BaseRequest.Listener<Profile>() {
          @Override public void onError(ResponseException exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            if (listener != null) {
              listener.onError(exception);
            }
          }

          @Override public void onSuccess(Profile response) {
            Intrinsics.checkNotNullParameter(response, "response");
            if (listener != null) {
              listener.onSuccess(response);
            }
          }
        });
    updateProfileRequest.addToRequestQueue();
  }

  /**
   * Unlike saveProfile, this leaves relationShipId untouched and sends the profile through
   * SaveFamilyDetailsRequest instead of UpdateProfileRequest. Both report through the same
   * ProfileUpdateListener type.
   */
  public final void updateProfile(Profile profile, final ProfileUpdateListener listener) {
    Intrinsics.checkNotNullParameter(profile, "profile");
    String str = new Gson().toJson(profile);
    Intrinsics.checkNotNullExpressionValue(str, "Gson().toJson(profile)");
    SaveFamilyDetailsRequest saveFamilyDetailsRequest =
        new SaveFamilyDetailsRequest(str, new BaseRequest.Listener<Profile>() {
          @Override public void onError(ResponseException exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            if (listener != null) {
              listener.onError(exception);
            }
          }

          @Override public void onSuccess(Profile response) {
            Intrinsics.checkNotNullParameter(response, "response");
            if (listener != null) {
              listener.onSuccess(response);
            }
          }
        });
    saveFamilyDetailsRequest.addToRequestQueue();
  }

  /**
   * Receives fetchProfiles results. onSuccess always gets a non-empty list, and onEmpty replaces
   * it when the server returns none.
   */
  public interface ProfilesListener {
    void onError(ResponseException resultError);

    void onSuccess(List<Profile> profiles);

    void onEmpty();
  }

  /**
   * Used by fetchProfile and fetchDefaultProfile; it has no empty case because a single Profile is
   * expected.
   */
  public interface ProfileFetchListener {
    void onError(ResponseException resultError);

    void onSuccess(Profile profile);
  }

  /**
   * Shared by saveProfile and updateProfile, so an implementation cannot tell from the callback
   * which of the two requests produced the Profile.
   */
  public interface ProfileUpdateListener {
    void onError(ResponseException resultError);

    void onSuccess(Profile profile);
  }

  public interface RequestResultListener {
    void onError(ResponseException resultError);

    void onSuccess(ResponseStatus status);
  }

  public interface ConsentSaveListener {
    void onError(ResponseException resultError);

    void onSuccess(PatientConsent consent);
  }

  /**
   * onSuccess may be fed by the local CalendarRepository list or by the server reply. Neither path
   * calls onSuccess with an empty list.
   */
  public interface LanguagePreferenceListener {
    void onError(ResponseException resultError);

    void onSuccess(List<LanguagePreference> response);
  }

  /**
   * fetchConsents checks for an empty list first, so onSuccess and onEmpty are exclusive for any
   * one reply.
   */
  public interface ConsentsListener {
    void onError(ResponseException resultError);

    void onSuccess(List<PatientConsent> consents);

    void onEmpty();
  }

  /**
   * Used by updateLanguagePreference, where the server status is dropped before onSuccess is
   * called.
   */
  public interface EmptyResultListener {
    void onError(ResponseException resultError);

    void onSuccess();
  }

  public interface AddressResponseListener {
    void onError(ResponseException resultError);

    void onSuccess(AddressResponse addressResponse);
  }

  public interface PinCodeListener {
    void onError(ResponseException resultError);

    void onEmpty();

    /**
     * The wildcard lets fetchPinCodeDetails pass its List<PinCodeBasedStateCity> reply straight
     * through without a copy.
     */
    void onSuccess(List<? extends PinCodeBasedStateCity> pinCodeList);
  }

  /**
   * The method names here differ from the other listeners (onEmpty, onSuccess, onError), so
   * implementations must match these exact names.
   */
  public interface AddressListListener {
    /**
     * Called by fetchAddresses when the server returns an empty address list.
     */
    void onAddressesEmpty();

    void onAddressesLoaded(List<Address> addresses);

    /**
     * Receives request failures from fetchAddresses, where the other listeners would use onError.
     */
    void onAddressesError(ResponseException resultError);
  }
}
