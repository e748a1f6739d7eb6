/*
 * Lists pharmacy products with name, price, dosage text, brand and cart quantity controls, and
 * keeps quantities in step with the CartManager singleton. Each bind reloads the item's quantity
 * from the cart, then shows an add button or a quantity stepper. Add, plus and minus taps change
 * the quantity on the Pharmacy object, store it in the cart, report it through onQuantityChanged
 * and redraw every row. Tapping the row reports onItemSelected.
 */
package com.dranetor.consumer.adapter2;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.advise.text.PharmacyText;
import com.dranetor.consumer.cache.CartManager;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.product.model.Pharmacy;
import com.vijayadiagnostic.app.R;

import org.jetbrains.annotations.NotNull;

import kotlin.text.StringsKt;

import java.util.List;

@SuppressLint("SetTextI18n")
public class PharmacyAdapter2 extends RecyclerView.Adapter<PharmacyAdapter2.PharmacyViewHolder> {

    private List<Pharmacy> pharmacies;
    private final ImageLoader imageLoader = HSApplication.getInstance()
            .getImageLoader();
    private PharmacyActionListener listener;

    @Override
    public int getItemCount() {
        return pharmacies == null ? 0 : pharmacies.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PharmacyViewHolder holder, int position) {
        holder.bind(position,pharmacies.get(position));
    }


    /**
     * Hook run at the end of every bind, after all views and click handlers are set, so an
     * override sees and can adjust the finished row; the default does nothing.
     */
    protected void onItemViewCreated(@NotNull View itemView) {
    }


    @NonNull
    @Override
    public PharmacyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PharmacyViewHolder(
                UIExtensionsKt.inflateLayout(parent, R.layout.item_medicine_details)
        );
    }

    public final void setPharmacies(List<Pharmacy> pharmacies) {
        this.pharmacies = pharmacies;
        notifyDataSetChanged();
    }

    protected final PharmacyActionListener getListener() {
        return listener;
    }

    public final void setListener(@NotNull PharmacyActionListener listener) {
        this.listener = listener;
    }


    public class PharmacyViewHolder extends RecyclerView.ViewHolder{

        public PharmacyViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(int i, Pharmacy pharmacy) {
            final Pharmacy pharmacy2 = pharmacy;

            ((TextView) itemView.findViewById(R.id.textview_medicine_name)).setText(pharmacy2.getProductName());
            ((TextView) itemView.findViewById(R.id.textview_medicine_price)).setText(NumberUtils.formatRupees(pharmacy2.getNetPrice(), false));
            // The cart value overwrites whatever quantity the model held, so each redraw reflects
            // the cart.
            pharmacy2.setQuantity(CartManager.getInstance().getPharmacyQuantity(pharmacy2.getProductId()));
            // A net price of zero or less hides the whole add area. For example, price 50 with
            // quantity 0 shows the add text, and quantity 2 shows the stepper reading 2.
            if(pharmacy2.getNetPrice() > 0){
                UIExtensionsKt.setVisibility((FrameLayout) itemView.findViewById(R.id.llayout_main_add_medicine), View.VISIBLE);
                if (pharmacy2.getQuantity() > 0) {
                    UIExtensionsKt.setVisibility((TextView) itemView.findViewById(R.id.textview_add_medicine), View.GONE);
                    UIExtensionsKt.setVisibility((LinearLayout) itemView.findViewById(R.id.llayout_add_medicine), View.VISIBLE);
                } else {
                    UIExtensionsKt.setVisibility((TextView) itemView.findViewById(R.id.textview_add_medicine), View.VISIBLE);
                    UIExtensionsKt.setVisibility((LinearLayout) itemView.findViewById(R.id.llayout_add_medicine), View.GONE);
                }
            }else{
                UIExtensionsKt.setVisibility((FrameLayout) itemView.findViewById(R.id.llayout_main_add_medicine), View.GONE);
            }

            ((TextView) itemView.findViewById(R.id.textview_quantity)).setText(String.valueOf(pharmacy2.getQuantity()));
            String strengthAndFormText = PharmacyText.strengthAndForm(pharmacy2);
            // Null or whitespace-only text hides the dosage line; otherwise it is shown with that
            // text.
            boolean strengthAndForm = strengthAndFormText == null || StringsKt.isBlank(strengthAndFormText);
            if (strengthAndForm) {
                UIExtensionsKt.setVisibility((TextView) itemView.findViewById(R.id.textview_medicine_dosage), View.GONE);
            } else {
                UIExtensionsKt.setVisibility((TextView) itemView.findViewById(R.id.textview_medicine_dosage), View.VISIBLE);
                ((TextView) itemView.findViewById(R.id.textview_medicine_dosage)).setText(PharmacyText.strengthAndForm(pharmacy2));

            }

            // The package quantity line is hidden for every item.
            UIExtensionsKt.setVisibility((TextView) itemView.findViewById(R.id.textview_medicine_packagequantity), View.GONE);

            // Without a brand name the company line is hidden rather than left showing stale text
            // from a recycled row.
            if (pharmacy2.getBrandName() != null) {
                UIExtensionsKt.setVisibility((TextView) itemView.findViewById(R.id.textview_company_name), View.VISIBLE);
                ((TextView) itemView.findViewById(R.id.textview_company_name)).setText(pharmacy2.getBrandName());
            } else {
                UIExtensionsKt.setVisibility((TextView) itemView.findViewById(R.id.textview_company_name), View.GONE);
            }

            ((TextView) itemView.findViewById(R.id.textview_add_medicine)).setOnClickListener((v) -> {
                // The first add takes the quantity from 0 to 1 and stores it in the cart.
                CartManager cartManager = CartManager.getInstance();
                long productId = pharmacy2.getProductId();
                pharmacy2.setQuantity(pharmacy2.getQuantity() + 1);
                cartManager.setPharmacyQuantity(productId, pharmacy2.getQuantity());
                if(listener != null){
                    listener.onQuantityChanged(pharmacy2);
                }
                // A full refresh rebinds every row from the cart, which swaps the add button for
                // the stepper.
                notifyDataSetChanged();

            });
            ((ImageView) itemView.findViewById(R.id.imageview_add_quantity)).setOnClickListener((v )-> {
                // The plus button stops at 99: from 98 it goes to 99, and at 99 a tap changes
                // nothing, writes nothing and sends no callback.
                if (pharmacy2.getQuantity() < 99) {
                    CartManager cartManager = CartManager.getInstance();
                    long productId = pharmacy2.getProductId();
                    pharmacy2.setQuantity(pharmacy2.getQuantity() + 1);
                    cartManager.setPharmacyQuantity(productId, pharmacy2.getQuantity());
                    if(listener != null){
                        listener.onQuantityChanged(pharmacy2);
                    }
                    notifyDataSetChanged();

                }
            });
            ((ImageView) itemView.findViewById(R.id.imageview_reduce_quantity)).setOnClickListener((v) -> {
                CartManager cartManager = CartManager.getInstance();
                long productId = pharmacy2.getProductId();
                // Goes down by one and stores the result; from 1 this gives 0, and the refresh
                // then shows the add button again.
                pharmacy2.setQuantity(pharmacy2.getQuantity() - 1);
                cartManager.setPharmacyQuantity(productId, pharmacy2.getQuantity());
                if(listener != null){
                    listener.onQuantityChanged(pharmacy2);
                }
                notifyDataSetChanged();

            });
            itemView.setOnClickListener((v)-> {
                // getAdapterPosition returns -1 when the holder is not tied to a position, and
                // such clicks are skipped. The item is looked up by its current position, not the
                // one captured at bind.
                if(getAdapterPosition() > -1){
                    if(listener != null){
                        listener.onItemSelected(pharmacies.get(getAdapterPosition()));
                    }
                }
            });
            onItemViewCreated(itemView);

        }
    }

    /**
     * onItemSelected fires on a row tap, and onQuantityChanged fires after each quantity is stored
     * in the cart.
     */
    public interface PharmacyActionListener {
        void onItemSelected(@NotNull Pharmacy pharmacy);
        void onQuantityChanged(@NotNull Pharmacy pharmacy);
    }
}
