/*
 * Shows the signed-in user's profile: it fetches the default profile from ProfileApi, then fills
 * the header, about-me text, contact and emergency details, expert info with topics, and languages
 * into the inflated layout. onCreateView keeps the progress bar and retry view and, when logged
 * in, starts loadProfile. Its success callback hands the profile to showProfile, which stores it
 * in the profile field and runs each bind method. Each bind method also wires edit and add links
 * that replace this screen in rlayout_container with an editor fragment, passing the data captured
 * at bind time. The options menu is turned on only in showProfile, and the edit action and
 * language editor read the profile field, which newInstance seeds with the stored user id.
 */
package com.dranetor.consumer.address.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dranetor.consumer.AuthRequiredFragment;
import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.consent.repository.ProfileApi;
import com.dranetor.consumer.display.ProfileNameUtils;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.AddressUtils;
import com.dranetor.consumer.helpers.ImageLoaderKt;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.social.repository.InterestRepository;
import com.dranetor.consumer.app.ui.LanguagePreferenceFragment;
import com.dranetor.consumer.model.LanguagePreference;
import com.dranetor.consumer.model.WellnessExpert;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.profile.model.Age;
import com.dranetor.consumer.profile.model.Contact;
import com.dranetor.consumer.profile.model.EmergencyContact;
import com.dranetor.consumer.profile.model.OtherInfo;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.profile.model.SocialProfile;
import com.dranetor.consumer.social.model.CategoryItem;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.NumberUtils;
import com.dranetor.consumer.widget.temptyview.EmptyViewController;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/***
 * Profile Screen for the app
 */
@SuppressLint("SetTextI18n")
public final class MyProfileFragment extends AuthRequiredFragment {

    /**
     * Shared factory; the static newInstance below simply delegates to it.
     */
    public static final Companion FACTORY = new Companion(null);

    public static MyProfileFragment newInstance() {
        return FACTORY.newInstance();
    }

    /**
     * Set by Companion.newInstance to a placeholder holding only the user id, then replaced by the
     * fetched profile in showProfile; read by the edit menu action and the language editor.
     */
    private Profile profile;
    /**
     * Both views are assigned in onCreateView before loadProfile runs, because loadProfile and its
     * callbacks dereference them.
     */
    private ProgressBar progressBar;
    private TEmptyView emptyViewRetry;
    /**
     * Emptied by clearFindViewByIdCache when the view is destroyed.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Bind contact info (mobile, e-mail, house and office address) for the Profile
     */
    private void bindContactInfo(View view, Contact contact) {
        // Listeners are wired before the null check, so the edit and add links work even without
        // contact data; the lambdas capture this contact, not later updates.
        MyProfileFragment fragment = this;
        view.findViewById(R.id.textview_resident_address_edit)
                .setOnClickListener(v -> editHouseAddress(fragment, contact, v));
        view.findViewById(R.id.textview_add_house_address)
                .setOnClickListener(v -> addHouseAddress(fragment, contact, v));
        view.findViewById(R.id.textview_office_address_edit)
                .setOnClickListener(v -> editOfficeAddress(fragment, contact, v));
        view.findViewById(R.id.textview_add_office_address)
                .setOnClickListener(v -> addOfficeAddress(fragment, contact, v));
        if (contact != null) {
            ((TextView) view.findViewById(R.id.textview_mobileno)).setText(contact.mobile);
            // The e-mail row is only made visible here; a blank e-mail leaves it as the layout
            // defines it.
            if (!TextUtils.isEmpty(contact.email)) {
                TextView emailView = view.findViewById(R.id.textview_email);
                UIExtensionsKt.setVisibility(emailView, View.VISIBLE);
                emailView.setText(contact.email);
            }
            // The last address of each type wins: 0 is the house, 1 the office address
            Address houseAddress = null;
            Address officeAddress = null;
            // For example, addresses of types 0, 1, 0 leave houseAddress set to the third entry;
            // any other type value is ignored.
            if (contact.addresses != null) {
                for (Address address : contact.addresses) {
                    if (address.addressType == 0) {
                        houseAddress = address;
                    } else if (address.addressType == 1) {
                        officeAddress = address;
                    }
                }
            }
            // A shown address hides its "add" link; without one, both views keep their layout
            // state.
            if (houseAddress != null) {
                TextView houseAddressView = view.findViewById(R.id.textview_house_address);
                UIExtensionsKt.setVisibility(houseAddressView, View.VISIBLE);
                houseAddressView.setText(AddressUtils.getFullAddress(houseAddress));
                TextView addHouseAddressView = view.findViewById(R.id.textview_add_house_address);
                UIExtensionsKt.setVisibility(addHouseAddressView, View.GONE);
            }
            if (officeAddress != null) {
                TextView officeAddressView = view.findViewById(R.id.textview_office_address);
                UIExtensionsKt.setVisibility(officeAddressView, View.VISIBLE);
                officeAddressView.setText(AddressUtils.getFullAddress(officeAddress));
                TextView addOfficeAddressView = view.findViewById(R.id.textview_add_office_address);
                UIExtensionsKt.setVisibility(addOfficeAddressView, View.GONE);
            }
        }
    }

    /**
     * Opens the home address editor with the first address of type 0, or null when there is none
     * or the contact is null.
     */
    private static void editHouseAddress(MyProfileFragment fragment, Contact contact, View view) {
        fragment.replaceScreen(R.id.rlayout_container, HomeAddressFragment.factory.newInstance(
                fragment.findAddressByType(contact == null ? null : contact.addresses, 0)));
    }

    /**
     * Same target as editHouseAddress; with no house address, findAddressByType yields null.
     */
    private static void addHouseAddress(MyProfileFragment fragment, Contact contact, View view) {
        fragment.replaceScreen(R.id.rlayout_container, HomeAddressFragment.factory.newInstance(
                fragment.findAddressByType(contact == null ? null : contact.addresses, 0)));
    }

    /**
     * Opens the office address editor with the first address of type 1, or null.
     */
    private static void editOfficeAddress(MyProfileFragment fragment, Contact contact, View view) {
        fragment.replaceScreen(R.id.rlayout_container, OfficeAddressFragment.Companion.newInstance(
                fragment.findAddressByType(contact == null ? null : contact.addresses, 1)));
    }

    /**
     * Same target as editOfficeAddress; with no office address the editor receives null.
     */
    private static void addOfficeAddress(MyProfileFragment fragment, Contact contact, View view) {
        fragment.replaceScreen(R.id.rlayout_container, OfficeAddressFragment.Companion.newInstance(
                fragment.findAddressByType(contact == null ? null : contact.addresses, 1)));
    }

    /**
     * Bind emergency contact info for the Profile
     */
    private void bindEmergencyContact(View view, EmergencyContact emergencyContact) {
        MyProfileFragment fragment = this;
        // Both links pass the emergency contact as captured at bind time, possibly null.
        view.findViewById(R.id.textview_emg_contact_edit)
                .setOnClickListener(v -> editEmergencyContact(fragment, emergencyContact, v));
        TextView addEmergencyAddress = view.findViewById(R.id.textview_add_emergency_address);
        addEmergencyAddress.setOnClickListener(v -> addEmergencyContact(fragment, emergencyContact, v));
        if (emergencyContact != null) {
            // The "add" link is hidden only when a mobile number or an address is shown
            boolean hasDetails = false;
            String mobile = emergencyContact.mobile;
            // A blank or whitespace-only mobile is treated as absent, so it neither shows nor
            // counts towards hiding the "add" link.
            if (mobile != null && !StringsKt.isBlank(mobile)) {
                TextView mobileView = view.findViewById(R.id.textview_emg_mobileno);
                UIExtensionsKt.setVisibility(mobileView, View.VISIBLE);
                mobileView.setText(mobile);
                hasDetails = true;
            }
            String name = emergencyContact.name;
            // A name alone does not set hasDetails, so a contact with just a name still shows the
            // "add" link.
            if (name != null && !StringsKt.isBlank(name)) {
                TextView nameView = view.findViewById(R.id.textview_emg_contact_name);
                UIExtensionsKt.setVisibility(nameView, View.VISIBLE);
                nameView.setText(name);
            }
            Address address = emergencyContact.address;
            // An address counts only when address1 is non-empty; other fields alone are not
            // enough.
            if (address != null && !TextUtils.isEmpty(address.address1)) {
                TextView addressView = view.findViewById(R.id.textview_emergency_address);
                UIExtensionsKt.setVisibility(addressView, View.VISIBLE);
                addressView.setText(AddressUtils.getFullAddress(address));
                hasDetails = true;
            }
            if (hasDetails) {
                UIExtensionsKt.setVisibility(addEmergencyAddress, View.GONE);
            }
        }
    }

    /**
     * Opens the emergency contact editor with the contact captured at bind time.
     */
    private static void editEmergencyContact(MyProfileFragment fragment, EmergencyContact emergencyContact, View view) {
        fragment.replaceScreen(R.id.rlayout_container, EmergencyContactFragment.factory.newInstance(emergencyContact));
    }

    /**
     * Same editor as editEmergencyContact, reached from the "add" link.
     */
    private static void addEmergencyContact(MyProfileFragment fragment, EmergencyContact emergencyContact, View view) {
        fragment.replaceScreen(R.id.rlayout_container, EmergencyContactFragment.factory.newInstance(emergencyContact));
    }

    /**
     * Starts from the empty state, "add" link shown and language text hidden, then switches only
     * when a non-empty name list results.
     */
    private final void bindLanguages(View view, List<LanguagePreference> languagePreferenceList) {
        TextView textviewLanguagesEdit = view.findViewById(R.id.textview_languages_edit);
        MyProfileFragment myProfileFragment = this;
        textviewLanguagesEdit.setOnClickListener(v -> editLanguages(myProfileFragment, languagePreferenceList, v));
        view.findViewById(R.id.textview_add_languages).setOnClickListener(v -> addLanguages(myProfileFragment, languagePreferenceList, v));
        TextView textviewAddLanguages = view.findViewById(R.id.textview_add_languages);
        UIExtensionsKt.setVisibility(textviewAddLanguages, View.VISIBLE);
        TextView textviewLanguagesKnown = view.findViewById(R.id.textview_languages_known);
        UIExtensionsKt.setVisibility(textviewLanguagesKnown, View.GONE);
        if (languagePreferenceList != null) {
            // The limit of -1 means no truncation, so every name is joined; for example, English
            // and Hindi give "English, Hindi", while an empty list gives "".
            String languageStr = CollectionsKt.joinToString(languagePreferenceList, ", ", "", "", -1, "...", LanguageNameTransform.INSTANCE);
            if (!TextUtils.isEmpty(languageStr)) {
                UIExtensionsKt.setVisibility(textviewAddLanguages, View.GONE);
                UIExtensionsKt.setVisibility(textviewLanguagesKnown, View.VISIBLE);
                textviewLanguagesKnown.setText(languageStr);
            }
        }
    }

    /**
     * Passes the profile id and the list captured at bind time to the language editor.
     */
    private static void editLanguages(MyProfileFragment fragment, List<LanguagePreference> languagePreferenceList, View view) {
        LanguagePreferenceFragment.Companion companion = LanguagePreferenceFragment.Companion;
        Profile profile = fragment.profile;
        // throwUninitializedPropertyAccessException always throws, so the null assignment after it
        // is never reached and a null profile ends with an exception.
        if (profile == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mProfile");
            profile = null;
        }
        // The id comes from the profile field at click time, not at bind time.
        fragment.replaceScreen(R.id.rlayout_container, companion.newInstance(profile.profileId, languagePreferenceList));
    }

    /**
     * Same behaviour as editLanguages, reached from the "add languages" link.
     */
    private static void addLanguages(MyProfileFragment fragment, List<LanguagePreference> languagePreferenceList, View view) {
        LanguagePreferenceFragment.Companion companion = LanguagePreferenceFragment.Companion;
        Profile profile = fragment.profile;
        if (profile == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mProfile");
            profile = null;
        }
        fragment.replaceScreen(R.id.rlayout_container, companion.newInstance(profile.profileId, languagePreferenceList));
    }

    /**
     * Bind the wellness expert details and the areas of interest for the Profile
     */
    private void bindOtherInfo(View view, OtherInfo otherInfo) {
        // A null otherInfo yields experience 0, which takes the "not specified" branch.
        int experience = otherInfo == null ? 0 : otherInfo.experience;
        // Both experience and expert type must be positive; for example, experience 5 with
        // expertTypeId 0 still shows "not specified".
        if (experience > 0 && (otherInfo == null ? 0L : otherInfo.expertTypeId) > 0L) {
            // Expert names come from the list held in AppPreferences, not from the profile itself.
            Iterable<WellnessExpert> experts = AppPreferences.getInstance().getAllWellnessExpertList();
            WellnessExpert expert = null;
            for (WellnessExpert candidate : experts) {
                if (otherInfo.expertTypeId == candidate.id) {
                    expert = candidate;
                    break;
                }
            }
            // With no matching expert, the details text is left as it was.
            if (expert != null) {
                TextView expertDetails = view.findViewById(R.id.textview_expert_details);
                // For example, an expert named "Dietitian" with experience 5 reads "Dietitian, 5
                // Years".
                expertDetails.setText(String.format("%s, %s Years", expert.name, Integer.valueOf(otherInfo.experience)));
            }
        } else {
            TextView expertDetails = view.findViewById(R.id.textview_expert_details);
            Context context = getContext();
            // If the fragment has no context, the text is set to null.
            expertDetails.setText(context == null ? null : context.getString(R.string.lbl_not_specified));
        }
        // Topics are bound in every case, even when the expert branch shows nothing.
        bindTopics(view, otherInfo != null ? otherInfo.areaOfInterest : null);
    }

    /**
     * Bind the areas of interest; the topic names are looked up from the interest categories
     */
    private void bindTopics(View view, List<Long> topicIds) {
        // The edit and add links are wired even when there are no topics.
        MyProfileFragment fragment = this;
        view.findViewById(R.id.textview_interest_edit).setOnClickListener(v -> editTopics(fragment, topicIds, v));
        view.findViewById(R.id.textview_add_topics).setOnClickListener(v -> addTopics(fragment, topicIds, v));
        // The "add" link is hidden and the topics view shown before the categories load, and the
        // callback undoes this only if no category matches.
        if (topicIds != null && !topicIds.isEmpty()) {
            TextView addTopicsView = view.findViewById(R.id.textview_add_topics);
            UIExtensionsKt.setVisibility(addTopicsView, View.GONE);
            TextView topicsView = view.findViewById(R.id.textview_topics);
            UIExtensionsKt.setVisibility(topicsView, View.VISIBLE);
            // Topic ids hold only numbers, so names come from the categories that
            // InterestRepository loads asynchronously.
            new InterestRepository().loadCategories(new InterestRepository.CategoriesCallback() {

                @Override
                public void onCategories(List<? extends CategoryItem> response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                    // The callback may arrive after the fragment is detached, so nothing is
                    // touched then.
                    if (MyProfileFragment.this.isAdded()) {
                        StringBuilder topics = new StringBuilder();
                        // Output follows category order, not topic id order; each category is
                        // listed once however many times its id appears in topicIds.
                        for (CategoryItem item : response) {
                            Long matchingId = null;
                            for (Long topicId : topicIds) {
                                if (topicId.longValue() == NumberUtils.parseLong(item.id)) {
                                    matchingId = topicId;
                                    break;
                                }
                            }
                            if (matchingId != null) {
                                topics.append("\u2022 ");
                                topics.append(item.name);
                                topics.append("\n");
                            }
                        }
                        // trim drops the trailing newline, so "• Yoga\n• Diet\n" becomes "•
                        // Yoga\n• Diet".
                        String topicsText = topics.toString().trim();
                        if (TextUtils.isEmpty(topicsText)) {
                            UIExtensionsKt.setVisibility((TextView) view.findViewById(R.id.textview_topics), View.GONE);
                            UIExtensionsKt.setVisibility((TextView) view.findViewById(R.id.textview_add_topics), View.VISIBLE);
                            return;
                        }
                        ((TextView) view.findViewById(R.id.textview_topics)).setText(topicsText);
                    }
                }

                // On an error, the views stay as set before the load: "add" link hidden, topics
                // view shown with no text set here.
                @Override
                public void onError(ResponseException exception) {
                    Intrinsics.checkNotNullParameter(exception, "exception");
                }

                // An empty result likewise leaves the views untouched.
                @Override
                public void onEmpty() {
                }
            });
        }
    }

    /**
     * A null topic list becomes an empty list, so the interests editor always gets a list.
     */
    private static final void editTopics(MyProfileFragment fragment, List<Long> topicIds, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        AreasOfInterestFragment.Factory factory = AreasOfInterestFragment.Factory;
        int i = R.id.rlayout_container;
        List<Long> list = topicIds;
        if (list == null) {
            list = new ArrayList<>();
        }
        // The second argument to create is always null here.
        fragment.replaceScreen(i, factory.create(list, null));
    }

    /**
     * Same behaviour as editTopics, reached from the "add topics" link.
     */
    private static final void addTopics(MyProfileFragment fragment, List<Long> topicIds, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        AreasOfInterestFragment.Factory factory = AreasOfInterestFragment.Factory;
        int i = R.id.rlayout_container;
        List<Long> list = topicIds;
        if (list == null) {
            list = new ArrayList<>();
        }
        fragment.replaceScreen(i, factory.create(list, null));
    }

    private void bindSocialProfile(View view, SocialProfile profile) {
        // Handle and about are kept in that order, each only when non-empty.
        List<String> parts = new ArrayList<>();
        // With a null social profile, the about-me view keeps its layout state.
        if (profile != null) {
            if (!TextUtils.isEmpty(profile.handle)) {
                String handle = profile.handle;
                Intrinsics.checkNotNullExpressionValue(handle, "handle");
                parts.add(handle);
            }
            if (!TextUtils.isEmpty(profile.about)) {
                String about = profile.about;
                Intrinsics.checkNotNullExpressionValue(about, "about");
                parts.add(about);
            }
            TextView textViewDesc = (TextView) view.findViewById(R.id.textview_about_me);
            Intrinsics.checkNotNullExpressionValue(textViewDesc, "textViewDesc");
            // With neither handle nor about, the about-me view is hidden.
            if (parts.isEmpty()) {
                UIExtensionsKt.setVisibility(textViewDesc, View.GONE);
                return;
            }
            UIExtensionsKt.setVisibility(textViewDesc, View.VISIBLE);
            // For example, handle "runner42" and about "Loves hiking" show as two lines.
            textViewDesc.setText(CollectionsKt.joinToString(parts, "\n", "", "", -1, "...", null));
        }
    }

    /**
     * Bind Social Profile,Contact Information ,Emergency Contact,Other Information,Languages for the Profile
     */
    private void showProfile(Profile profile1) {
        // The profile is stored even when the view is gone, so the menu and editors still see the
        // latest data.
        profile = profile1;
        // Without a view, binding is skipped, since every bind method looks up views in it.
        View view = getView();
        if (view != null) {
            bindHeader(view, profile1);
            bindSocialProfile(view, profile1.social);
            bindContactInfo(view, profile1.contactInfo);
            bindEmergencyContact(view, profile1.emergencyContact);
            bindOtherInfo(view, profile1.others);
            bindLanguages(view, profile1.languagePreferenceList);
        }
        // Turns on the options menu, so the edit action appears only after a profile has been
        // shown.
        setHasOptionsMenu(true);
    }

    /**
     * Loads the Profile; on failure a retry view is shown
     */
    private final void loadProfile() {
        // These fields are set in onCreateView; if they are still null, the check throws before
        // any request is made.
        ProgressBar progressBar = this.progressBar;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mProgressbarProfile");
            progressBar = null;
        }
        // Shows the spinner and hides any earlier retry view before each attempt, including
        // retries.
        UIExtensionsKt.setVisibility(progressBar, View.VISIBLE);
        TEmptyView tEmptyView = this.emptyViewRetry;
        if (tEmptyView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTEmptyViewRetry");
            tEmptyView = null;
        }
        UIExtensionsKt.setVisibility(tEmptyView, View.GONE);
        // The listener is an inner class holding this fragment, and every result is guarded by
        // isAdded.
        new ProfileApi().fetchDefaultProfile(new ProfileApi.ProfileFetchListener() {

            @Override
            public void onSuccess(Profile profile1) {
                Intrinsics.checkNotNullParameter(profile1, "profile");
                // Results arriving after the fragment is detached are dropped, so views and the
                // profile field are not updated.
                if (MyProfileFragment.this.isAdded()) {
                    ProgressBar progressBar = MyProfileFragment.this.progressBar;
                    if (progressBar == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mProgressbarProfile");
                        progressBar = null;
                    }
                    UIExtensionsKt.setVisibility(progressBar, View.GONE);
                    MyProfileFragment.this.showProfile(profile1);
                    // Stores the picture under the profile id as the key, after the screen is
                    // bound.
                    AppPreferences.getInstance().saveString(profile1.profileId, profile1.profilePic);
                }
            }

            @Override
            public void onError(ResponseException exception) {
                Intrinsics.checkNotNullParameter(exception, "exception");
                // On failure, the spinner is hidden and the retry view shows the exception
                // message.
                if (MyProfileFragment.this.isAdded()) {
                    ProgressBar progressBar = MyProfileFragment.this.progressBar;
                    if (progressBar == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mProgressbarProfile");
                        progressBar = null;
                    }
                    UIExtensionsKt.setVisibility(progressBar, View.GONE);
                    EmptyViewController emptyViewController = MyProfileFragment.this.emptyViewRetry;
                    if (emptyViewController == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mTEmptyViewRetry");
                        emptyViewController = null;
                    }
                    MyProfileFragment fragment = MyProfileFragment.this;
                    // Tapping retry reruns loadProfile, which hides this view again and starts a
                    // new fetch.
                    emptyViewController.show(exception.getMessage(), v -> fragment.loadProfile());
                }
            }
        });
    }

    /**
     * Returns the first address of the given type, or null for a null list or when none match.
     */
    private Address findAddressByType(List<Address> addresses, int addressType) {
        Address address = null;
        if (addresses != null) {
            Iterator<Address> iterator = addresses.iterator();
            while (iterator.hasNext()) {
                Address element = iterator.next();
                // The first match wins here, while bindContactInfo shows the last one of each
                // type.
                if (element.addressType == addressType) {
                    address = element;
                    break;
                }
            }
            return address;
        }
        return null;
    }

    /**
     * Makes the app bar, the avatar and the profile container visible, then fills the name, the
     * age and gender line, and the picture.
     */
    private void bindHeader(View view, Profile profile) {
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layout_appbar);
        Intrinsics.checkNotNullExpressionValue(linearLayout, "view.layout_appbar");
        UIExtensionsKt.setVisibility(linearLayout, View.VISIBLE);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout_imageView_profile);
        Intrinsics.checkNotNullExpressionValue(coordinatorLayout, "view.coordinatorLayout_imageView_profile");
        UIExtensionsKt.setVisibility(coordinatorLayout, View.VISIBLE);
        LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.layout_my_profile_container);
        Intrinsics.checkNotNullExpressionValue(linearLayout2, "view.layout_my_profile_container");
        UIExtensionsKt.setVisibility(linearLayout2, View.VISIBLE);
        ((TextView) view.findViewById(R.id.textview_name)).setText(ProfileNameUtils.getDisplayName(profile));
        // Age and gender are each added only when present, so the line may be a single value or
        // empty.
        List<String> displayTexts = new ArrayList<>();
        Age age = profile.age;
        if (age != null) {
            String obj = age.toString();
            Intrinsics.checkNotNullExpressionValue(obj, "toString()");
            displayTexts.add(obj);
        }
        if (!TextUtils.isEmpty(profile.gender)) {
            String gender = profile.gender;
            Intrinsics.checkNotNullExpressionValue(gender, "gender");
            // capitalize upper-cases only the first character, so "female" becomes "Female"; with
            // an age printing as 32, the line reads "32, Female".
            displayTexts.add(StringsKt.capitalize(gender));
        }
        ((TextView) view.findViewById(R.id.textview_info)).setText(CollectionsKt.joinToString(displayTexts, ", ", "", "", -1, "...", IdentityStringTransform.INSTANCE));
        // Falls back to the default avatar drawable for the profile picture.
        ImageLoaderKt.loadImage((ImageView) view.findViewById(R.id.volley_network_imageView_profile), profile.profilePic, R.drawable.ic_default_avatar, Boolean.TRUE);
    }

    /**
     * Called from onDestroyView so the map holds no view references once the view hierarchy is
     * gone.
     */
    @Override
    public void clearFindViewByIdCache() {
        viewCache.clear();
    }

    /**
     * Loads the profile only when AppPreferences reports a logged-in user; otherwise the screen
     * keeps its initial layout.
     */
    @Override
    public void onLoginSuccess() {
        if (AppPreferences.getInstance().isLoggedIn()) {
            loadProfile();
        }

    }

    /**
     * Invoked only after showProfile turns on the options menu; adds the edit action from
     * menu_edit.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_edit, menu);
    }

    /**
     * The retry and progress views must be assigned before onLoginSuccess, because loadProfile
     * uses them at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        setActionBarTitleText(getString(R.string.title_my_profile));
        emptyViewRetry = view.findViewById(R.id.teemptview_retry);
        progressBar = view.findViewById(R.id.progressbar_profile);
        // Every new view triggers a fresh fetch when the user is logged in.
        onLoginSuccess();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared after the base teardown.
        clearFindViewByIdCache();
    }

    /**
     * Records a "View Profile" screen event each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        trackScreen("View Profile", "View Page", "", 0L, null, false, 0.0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The edit action opens the profile editor with the profile field; other items fall
        // through to the base handling.
        if (item.getItemId() == R.id.action_edit) {
            EditProfileFragment.Companion companion = EditProfileFragment.Companion;
            Profile profile2 = profile;
            if (profile2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mProfile");
                profile2 = null;
            }
            replaceScreen(R.id.rlayout_container, companion.newInstance(profile2));
        }
        // The base result is returned even after handling the edit action.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Defining Companion Object for the Profile Screen
     */
    public static final class Companion {
        /**
         * Only the static FACTORY instance is created, through the marker constructor.
         */
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Creates the fragment with a placeholder Profile whose only set value is the stored user
         * id, so code that reads the profile before the fetch ends finds an id.
         */
        public final MyProfileFragment newInstance() {
            MyProfileFragment fragment = new MyProfileFragment();
            // Assigned here, so the null check below cannot throw.
            fragment.profile = new Profile();
            Profile profile = fragment.profile;
            if (profile == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mProfile");
                profile = null;
            }
            profile.profileId = AppPreferences.getInstance().getUserId();
            return fragment;
        }

    }
}
