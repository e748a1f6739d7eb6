/*
 * Binds a list of HealthServiceResponse items into one doctor row layout. Each row shows a profile
 * image, name, languages, qualification, rating, fees, an optional next-available date, an
 * in-person button, a video button and an optional progress bar on the last row. Subclasses change
 * a row through bindExtras, which runs last in onBindViewHolder so its settings win. Subclasses
 * also give the two buttons meaning by overriding onActionClick, which receives the tapped
 * button's view id. A row tap goes to DoctorSelectListener.onDoctorClicked and then to
 * ItemClickListener, so both can fire for one tap. Setting or clearing items hides the footer, and
 * every change of the footer flag redraws all rows.
 */
package com.dranetor.consumer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.booking.ConsultationFees;
import com.dranetor.consumer.booking.DoctorInfoHelper;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.PocInfo;
import com.dranetor.consumer.util.DateUtils2;
import com.dranetor.consumer.util.DiagonalStrikeThroughTextView;
import com.dranetor.consumer.widget.CircularNetworkImageView;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holders are inner classes, so each holder's click handlers reach the adapter that created it.
 */
public class BaseServiceAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<BaseServiceAdapter.HealthServiceViewHolder> {
    /**
     * One loader from the application instance, shared by the profile and POC images of every row.
     */
    private final ImageLoader imageLoader;
    /**
     * When true, the last row shows its progress bar. No extra row is added, because getItemCount
     * stays items.size().
     */
    private boolean footerVisible;
    /**
     * Each of these listeners may be null, and every use checks for that first, except the action
     * listener, which starts out non-null.
     */
    private ItemClickListener itemClickListener;
    private ServiceActionListener actionListener;
    private DoctorSelectListener doctorSelectListener;
    private BookSlotListener bookSlotListener;
    /**
     * Never null: it starts as an empty list, setItems rejects null, and clearItems uses an empty
     * list.
     */
    private List<? extends HealthServiceResponse> items;

    public BaseServiceAdapter() {
        this.imageLoader = HSApplication.getInstance().getImageLoader();
        // Starts empty, so getItemCount is zero before setItems.
        this.items = new ArrayList();
        // Until a screen sets its own, the action buttons go to the doctor and slot listeners: in
        // clinic to onDoctorSelected, video to onServiceDetailRequested (the video booking) and
        // connect now to onBookSlot.
        this.actionListener = new ServiceActionListener() {
            @Override
            public void onInPersonAction(HealthServiceResponse response) {
                if (doctorSelectListener != null) {
                    doctorSelectListener.onDoctorSelected(response);
                }
            }

            @Override
            public void onVideoAction(HealthServiceResponse response) {
                if (doctorSelectListener != null) {
                    doctorSelectListener.onServiceDetailRequested(response);
                }
            }

            @Override
            public void onConnectAction(HealthServiceResponse response) {
                if (bookSlotListener != null) {
                    bookSlotListener.onBookSlot(response);
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Stores the caller's list itself. The redraw comes from setFooterVisible, which calls
     * notifyDataSetChanged, so no separate notify is needed here.
     */
    public final void setItems(List<? extends HealthServiceResponse> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.items = list;
        setFooterVisible(false);
    }

    /**
     * Kotlin's emptyList is a shared immutable list. It is only read here, never added to.
     */
    public final void clearItems() {
        this.items = CollectionsKt.emptyList();
        setFooterVisible(false);
    }

    public final boolean isFooterVisible() {
        return this.footerVisible;
    }

    /**
     * Click handlers fetch items through this method, but onBindViewHolder reads items directly.
     * An override therefore changes what clicks deliver, not what rows show.
     */
    public HealthServiceResponse getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Returns the default forwarder built in the constructor unless setActionListener or
     * storeActionListener has replaced it.
     */
    protected ServiceActionListener getActionListener() {
        return this.actionListener;
    }

    @SuppressLint({"SetTextI18n"})
    @Override
    public void onBindViewHolder(HealthServiceViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        HealthServiceResponse item = this.items.get(position);
        // Any view in the row gives a Context for reading string resources.
        Context context = holder.getProfileImage().getContext();
        holder.getProfileImage().setImageUrl(item.imageUrl, this.imageLoader);
        holder.getNameView().setText(DoctorInfoHelper.getDoctorDisplayName(item));
        TextView knownLanguagesView = holder.getKnownLanguagesView();
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        String string = context.getString(R.string.lbl_languages_speakes);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.lbl_languages_speakes)");
        String languagesText = DoctorInfoHelper.getLanguagesText(item);
        // The languages label is a format string. String.format fills its placeholder with the
        // text from DoctorInfoHelper.getLanguagesText.
        String format = String.format(string, Arrays.copyOf(new Object[]{languagesText}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        knownLanguagesView.setText(format);
        holder.getQualificationView().setText(item.qualificationName);
        holder.getServiceView().setText(item.serviceName);
        // The rating arrives as a string and is parsed to a float by the util NumberUtils, a
        // different class from the helpers NumberUtils used for fees.
        holder.getRatingBar().setRating(com.dranetor.consumer.util.NumberUtils.parseFloat(item.ratingbar));
        // Experience and address label are hidden on every row of this layout.
        UIExtensionsKt.setVisibility(holder.getExperienceView(), View.GONE);
        UIExtensionsKt.setVisibility(holder.getAddressLabelView(), View.GONE);
        TextView descView = holder.getDescView();
        String description = item.description;
        // A null description is shown as an empty string.
        if (description == null) {
            description = "";
        }
        descView.setText(description);
        UIExtensionsKt.setVisibility(holder.getConsultationDetailsLayout(), View.VISIBLE);
        // With no nearest POC, the name is set to null, which a TextView shows as empty text.
        holder.getPocNameView().setText(item.nearestPocInfo == null ? null : item.nearestPocInfo.pocName);
        holder.getVideoButton().setText(context.getString(R.string.lbl_bool_online_consultation_now));
        holder.getConsultationFeeView().setText(context.getString(R.string.lbl_new_cosnultation_fee));
        TextView discountFeeView = holder.getDiscountFeeView();
        // The discounted fee is the video-later fee, turned into an int by doubleToCeilInt and
        // printed after the rupee sign. For example, 499 becomes "₹499".
        String format2 = String.format("₹%s", Arrays.copyOf(new Object[]{String.valueOf(NumberUtils.doubleToCeilInt(ConsultationFees.getVideoLaterFee(item, item.nearestPocInfo)))}, 1));
        Intrinsics.checkNotNullExpressionValue(format2, "format(format, *args)");
        discountFeeView.setText(format2);
        TextView actualFeeView = holder.getActualFeeView();
        // The original price goes into the strike-through view with a leading space. For example,
        // 600 becomes " ₹600".
        String format3 = String.format(" ₹%s", Arrays.copyOf(new Object[]{String.valueOf(NumberUtils.doubleToCeilInt(ConsultationFees.getOriginalPrice(item, item.nearestPocInfo)))}, 1));
        Intrinsics.checkNotNullExpressionValue(format3, "format(format, *args)");
        actualFeeView.setText(format3);
        // The raw rating string follows a bar, so "4.5" shows as "| 4.5".
        holder.getRatingView().setText(Intrinsics.stringPlus("| ", item.ratingbar));
        // A value of zero or less counts as no date and skips the date check. INVISIBLE keeps the
        // view's space in the row, unlike GONE.
        if (item.nextAvailableSlotDate > 0 && DateUtils2.isOnOrAfterTomorrow(item.nextAvailableSlotDate)) {
            UIExtensionsKt.setVisibility(holder.getNextAvailableView(), View.VISIBLE);
            // The label and the formatted date are joined with no space added here.
            holder.getNextAvailableView().setText(Intrinsics.stringPlus("Next Available on", DateUtils2.formatDateWithOrdinal(item.nextAvailableSlotDate)));
        } else {
            UIExtensionsKt.setVisibility(holder.getNextAvailableView(), View.INVISIBLE);
        }

        // The button stays in place but is enabled or dimmed according to
        // DoctorInfoHelper.isVideoAvailable.
        UIExtensionsKt.setEnabledWithAlpha(holder.getVideoButton(), DoctorInfoHelper.isVideoAvailable(item));
        holder.getFullyDigitalImage().setDefaultImageResId(R.drawable.ic_poc_default_40);
        holder.getFullyDigitalImage().setErrorImageResId(R.drawable.ic_poc_default_40);
        // A null logo URL makes NetworkImageView fall back to the default drawable set just above.
        holder.getFullyDigitalImage().setImageUrl(item.nearestPocInfo == null ? null : item.nearestPocInfo.pocLogo, this.imageLoader);
        Button button = holder.getInPersonButton();
        // The button reads "<in-clinic label> - ₹<walk-in fee>". With a fee of 300, that is
        // "<label> - ₹300".
        String format4 = String.format("%s - ₹%s", Arrays.copyOf(new Object[]{context.getString(R.string.lbl_string_inclinic_appointment), Integer.valueOf(NumberUtils.doubleToCeilInt(ConsultationFees.getWalkinFee(item, item.nearestPocInfo)))}, 2));
        Intrinsics.checkNotNullExpressionValue(format4, "format(format, *args)");
        button.setText(format4);
        UIExtensionsKt.setEnabledWithAlpha(button, DoctorInfoHelper.isPhysicallyAvailable(item));
        // Shown on every bind, so a recycled holder always starts with the button visible before
        // bindExtras runs.
        UIExtensionsKt.setVisibleOrGone(holder.getInPersonButton(), true);
        // With ten items and the footer on, only position 9 shows the bar. Every other position
        // hides it, so a recycled holder never keeps a stale bar.
        if (this.footerVisible && position == getItemCount() - 1) {
            UIExtensionsKt.setVisibility(holder.getProgressBar(), View.VISIBLE);
        } else {
            UIExtensionsKt.setVisibility(holder.getProgressBar(),View.GONE);
        }
        // Runs last, so a subclass can overwrite anything set above. ConsultationButtonsAdapter,
        // for example, replaces both button labels.
        bindExtras(holder, item);

    }

    @Override
    public HealthServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Every view type gets the same row layout.
        View inflateLayout = UIExtensionsKt.inflateLayout(parent, R.layout.item_base_service_category_new);
        return new HealthServiceViewHolder(inflateLayout);
    }

    /**
     * Both buttons call this with their own view id, R.id.button_in_person or R.id.button_video.
     * In the base class neither button has any effect.
     */
    public void onActionClick(HealthServiceResponse response, int actionViewId) {
        Intrinsics.checkNotNullParameter(response, "response");
        // Subclasses handle the action buttons.
    }

    /**
     * Every call redraws all rows, not just the last one.
     */
    public final void setFooterVisible(boolean visible) {
        this.footerVisible = visible;
        notifyDataSetChanged();
    }

    /**
     * Called at the end of each bind with the row's item. The base version only rejects nulls.
     */
    public void bindExtras(HealthServiceViewHolder holder, HealthServiceResponse item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
    }

    /**
     * Unlike setActionListener, this method does not reject null. Subclasses check for null before
     * use, so a null listener makes both buttons do nothing.
     */
    protected void storeActionListener(ServiceActionListener serviceActionListener) {
        this.actionListener = serviceActionListener;
    }

    /**
     * Rejects null. It replaces the listener that hands the buttons to the doctor and slot
     * listeners.
     */
    public final void setActionListener(ServiceActionListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        storeActionListener(listener);
    }

    /**
     * Both listeners below may be set to null. Clicks and default actions then skip them.
     */
    public final DoctorSelectListener getDoctorSelectListener() {
        return this.doctorSelectListener;
    }

    public final void setDoctorSelectListener(DoctorSelectListener listener) {
        this.doctorSelectListener = listener;
    }

    public final BookSlotListener getBookSlotListener() {
        return this.bookSlotListener;
    }

    public final void setBookSlotListener(BookSlotListener listener) {
        this.bookSlotListener = listener;
    }

    /**
     * Rejects null, so once set, the item listener can be replaced but not removed.
     */
    public final void setItemClickListener(ItemClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.itemClickListener = listener;
    }

    /**
     * Looks up every row view once per holder. bind code reaches the views through the getters
     * below.
     */
    public final class HealthServiceViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatRatingBar ratingBar;
        private final DiagonalStrikeThroughTextView actualFeeView;
        private final LinearLayout consultationDetailsLayout;
        private final TextView qualificationView;
        private final TextView nextAvailableView;
        private final TextView serviceView;
        private final TextView ratingView;
        private final LinearLayout doctorDetailsLayout;
        private TextView addressLabelView;
        private TextView consultationFeeView;
        private TextView discountFeeView;
        private TextView descView;
        private TextView distanceView;
        private TextView experienceView;
        private TextView pocNameView;
        private TextView knownLanguagesView;
        private TextView packageCountView;
        private TextView nameView;
        private CircularNetworkImageView profileImage;
        private NetworkImageView fullyDigitalImage;
        private LinearLayout buttonLayout;
        private Button inPersonButton;
        private Button videoButton;
        private ProgressBar progressBar;

        /**
         * If the layout lacks any of these ids, the null check throws. A view of another type
         * makes its cast throw.
         */
        public HealthServiceViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.cn_image_view_profile_pic);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.cn_image_view_profile_pic");
            this.profileImage = (CircularNetworkImageView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.textview_name);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.textview_name");
            this.nameView = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.textview_desc);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.textview_desc");
            this.descView = (TextView) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.textview_experience);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.textview_experience");
            this.experienceView = (TextView) findViewById4;
            View findViewById5 = itemView.findViewById(R.id.textview_poc_name);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.textview_poc_name");
            this.pocNameView = (TextView) findViewById5;
            View findViewById6 = itemView.findViewById(R.id.textview_address_label);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "itemView.textview_address_label");
            this.addressLabelView = (TextView) findViewById6;
            View findViewById7 = itemView.findViewById(R.id.textview_distance);
            Intrinsics.checkNotNullExpressionValue(findViewById7, "itemView.textview_distance");
            this.distanceView = (TextView) findViewById7;
            View findViewById8 = itemView.findViewById(R.id.imageview_fully_digital);
            Intrinsics.checkNotNullExpressionValue(findViewById8, "itemView.imageview_fully_digital");
            this.fullyDigitalImage = (NetworkImageView) findViewById8;
            View findViewById9 = itemView.findViewById(R.id.textview_package_count);
            Intrinsics.checkNotNullExpressionValue(findViewById9, "itemView.textview_package_count");
            this.packageCountView = (TextView) findViewById9;
            View findViewById10 = itemView.findViewById(R.id.llayout_button);
            Intrinsics.checkNotNullExpressionValue(findViewById10, "itemView.llayout_button");
            this.buttonLayout = (LinearLayout) findViewById10;
            View findViewById11 = itemView.findViewById(R.id.button_in_person);
            Intrinsics.checkNotNullExpressionValue(findViewById11, "itemView.button_in_person");
            this.inPersonButton = (Button) findViewById11;
            View findViewById12 = itemView.findViewById(R.id.button_video);
            Intrinsics.checkNotNullExpressionValue(findViewById12, "itemView.button_video");
            this.videoButton = (Button) findViewById12;
            View findViewById13 = itemView.findViewById(R.id.progressbar_health_service);
            Intrinsics.checkNotNullExpressionValue(findViewById13, "itemView.progressbar_health_service");
            this.progressBar = (ProgressBar) findViewById13;
            View findViewById14 = itemView.findViewById(R.id.llayout_doctor_poc_details);
            Intrinsics.checkNotNullExpressionValue(findViewById14, "itemView.llayout_doctor_poc_details");
            this.doctorDetailsLayout = (LinearLayout) findViewById14;
            View findViewById15 = itemView.findViewById(R.id.textview_doctor_known_languages);
            Intrinsics.checkNotNullExpressionValue(findViewById15, "itemView.textview_doctor_known_languages");
            this.knownLanguagesView = (TextView) findViewById15;
            View findViewById16 = itemView.findViewById(R.id.text_view_consultation_fee);
            Intrinsics.checkNotNullExpressionValue(findViewById16, "itemView.text_view_consultation_fee");
            this.consultationFeeView = (TextView) findViewById16;
            View findViewById17 = itemView.findViewById(R.id.text_view_consultation_discount_fee);
            Intrinsics.checkNotNullExpressionValue(findViewById17, "itemView.text_view_consultation_discount_fee");
            this.discountFeeView = (TextView) findViewById17;
            View findViewById18 = itemView.findViewById(R.id.text_view_consultation_actual_fee);
            Intrinsics.checkNotNullExpressionValue(findViewById18, "itemView.text_view_consultation_actual_fee");
            this.actualFeeView = (DiagonalStrikeThroughTextView) findViewById18;
            View findViewById19 = itemView.findViewById(R.id.linear_layout_consultation_details);
            Intrinsics.checkNotNullExpressionValue(findViewById19, "itemView.linear_layout_consultation_details");
            this.consultationDetailsLayout = (LinearLayout) findViewById19;
            View findViewById20 = itemView.findViewById(R.id.ratingbar_doctor_review);
            Intrinsics.checkNotNullExpressionValue(findViewById20, "itemView.ratingbar_doctor_review");
            this.ratingBar = (AppCompatRatingBar) findViewById20;
            View findViewById21 = itemView.findViewById(R.id.textview_service);
            Intrinsics.checkNotNullExpressionValue(findViewById21, "itemView.textview_service");
            this.serviceView = (TextView) findViewById21;
            View findViewById22 = itemView.findViewById(R.id.textview_qualification);
            Intrinsics.checkNotNullExpressionValue(findViewById22, "itemView.textview_qualification");
            this.qualificationView = (TextView) findViewById22;
            View findViewById23 = itemView.findViewById(R.id.textView_doc_next_available_details);
            Intrinsics.checkNotNullExpressionValue(findViewById23, "itemView.textView_doc_next_available_details");
            this.nextAvailableView = (TextView) findViewById23;
            View findViewById24 = itemView.findViewById(R.id.textview_rating);
            Intrinsics.checkNotNullExpressionValue(findViewById24, "itemView.textview_rating");
            this.ratingView = (TextView) findViewById24;

            // Shown once at creation. No bind code changes this layout's visibility.
            UIExtensionsKt.setVisibleOrGone(this.doctorDetailsLayout, true);
            this.profileImage.setDefaultImageResId(R.drawable.ic_doctor_32);
            this.profileImage.setErrorImageResId(R.drawable.ic_doctor_32);
            Button button = this.inPersonButton;
            // Each listener hands the holder and its adapter to a static handler, which reads the
            // adapter position at tap time.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    BaseServiceAdapter.HealthServiceViewHolder.onInPersonClicked(BaseServiceAdapter.HealthServiceViewHolder.this, BaseServiceAdapter.this, view2);
                }

            });
            this.videoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    BaseServiceAdapter.HealthServiceViewHolder.onVideoClicked(BaseServiceAdapter.HealthServiceViewHolder.this, BaseServiceAdapter.this, view2);
                }

            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    BaseServiceAdapter.HealthServiceViewHolder.onItemViewClicked(BaseServiceAdapter.HealthServiceViewHolder.this, BaseServiceAdapter.this, view2);
                }

            });
        }

        /**
         * RecyclerView.NO_POSITION is -1. That position is skipped so getItem is never called with
         * it. The view id tells onActionClick which button was tapped.
         */
        private static final void onInPersonClicked(HealthServiceViewHolder holder, BaseServiceAdapter adapter, View view) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            Intrinsics.checkNotNullParameter(adapter, "this$1");
            if (holder.getAdapterPosition() > -1) {
                adapter.onActionClick(adapter.getItem(holder.getAdapterPosition()), view.getId());
            }
        }

        /**
         * Identical to the in-person handler. Only the view id passed along differs.
         */
        private static final void onVideoClicked(HealthServiceViewHolder holder, BaseServiceAdapter adapter, View view) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            Intrinsics.checkNotNullParameter(adapter, "this$1");
            if (holder.getAdapterPosition() > -1) {
                adapter.onActionClick(adapter.getItem(holder.getAdapterPosition()), view.getId());
            }
        }

        private static final void onItemViewClicked(HealthServiceViewHolder holder, BaseServiceAdapter adapter, View view) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            Intrinsics.checkNotNullParameter(adapter, "this$1");
            // A doctor list screen hears row taps through its DoctorSelectListener.
            if (holder.getAdapterPosition() > -1 && adapter.doctorSelectListener != null) {
                adapter.doctorSelectListener.onDoctorClicked(adapter.getItem(holder.getAdapterPosition()));
            }
            // The second listener runs after the first, and both read the position again.
            if (holder.getAdapterPosition() <= -1 || adapter.itemClickListener == null) {
                return ;
            }
            adapter.itemClickListener.onItemSelected(adapter.getItem(holder.getAdapterPosition()));
        }

        public final Button getInPersonButton() {
            return this.inPersonButton;
        }

        public final Button getVideoButton() {
            return this.videoButton;
        }

        public final CircularNetworkImageView getProfileImage() {
            return this.profileImage;
        }

        public final NetworkImageView getFullyDigitalImage() {
            return this.fullyDigitalImage;
        }

        public final LinearLayout getButtonLayout() {
            return this.buttonLayout;
        }

        public final LinearLayout getConsultationDetailsLayout() {
            return this.consultationDetailsLayout;
        }

        public final ProgressBar getProgressBar() {
            return this.progressBar;
        }

        public final AppCompatRatingBar getRatingBar() {
            return this.ratingBar;
        }

        public final TextView getAddressLabelView() {
            return this.addressLabelView;
        }

        public final DiagonalStrikeThroughTextView getActualFeeView() {
            return this.actualFeeView;
        }

        public final TextView getDiscountFeeView() {
            return this.discountFeeView;
        }

        public final TextView getConsultationFeeView() {
            return this.consultationFeeView;
        }

        public final TextView getDescView() {
            return this.descView;
        }

        public final TextView getDistanceView() {
            return this.distanceView;
        }

        public final TextView getExperienceView() {
            return this.experienceView;
        }

        public final TextView getKnownLanguagesView() {
            return this.knownLanguagesView;
        }

        public final TextView getNextAvailableView() {
            return this.nextAvailableView;
        }

        public final TextView getPackageCountView() {
            return this.packageCountView;
        }

        public final TextView getPocNameView() {
            return this.pocNameView;
        }

        public final TextView getQualificationView() {
            return this.qualificationView;
        }

        public final TextView getRatingView() {
            return this.ratingView;
        }

        public final TextView getServiceView() {
            return this.serviceView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        /**
         * The doctor's name is the row title.
         */
        public final TextView getTitleText() {
            return this.nameView;
        }

        /**
         * Looked up on every call rather than cached. If the layout has no such id, findViewById
         * returns null.
         */
        public final View getHighlightBadge() {
            return itemView.findViewById(R.id.imageview_highlight_badge);
        }

        public final View getSecondaryBadge() {
            return itemView.findViewById(R.id.imageview_secondary_badge);
        }

        public final View getTertiaryBadge() {
            return itemView.findViewById(R.id.imageview_tertiary_badge);
        }
    }

    /**
     * Receives row taps after DoctorSelectListener.onDoctorClicked, when both are set.
     */
    public interface ItemClickListener {
        void onItemSelected(HealthServiceResponse healthServiceResponse);
    }

    /**
     * Which method a button reaches depends on the subclass. NoActionServiceAdapter maps in-person
     * to onInPersonAction, and ConsultationButtonsAdapter maps it to onConnectAction. Both map
     * video to onVideoAction.
     */
    public interface ServiceActionListener {
        void onInPersonAction(HealthServiceResponse healthServiceResponse);

        void onVideoAction(HealthServiceResponse healthServiceResponse);

        void onConnectAction(HealthServiceResponse healthServiceResponse);
    }

    /**
     * Receives the doctor rows that a screen opens: a row tap, a booking choice and a request for
     * the service details.
     */
    public interface DoctorSelectListener {
        void onDoctorSelected(HealthServiceResponse healthServiceResponse);

        void onServiceDetailRequested(HealthServiceResponse healthServiceResponse);

        void onDoctorClicked(HealthServiceResponse healthServiceResponse);
    }

    /**
     * Reached from the default action listener's onConnectAction, and only when that default has
     * not been replaced.
     */
    public interface BookSlotListener {
        void onBookSlot(HealthServiceResponse healthServiceResponse);
    }
}
