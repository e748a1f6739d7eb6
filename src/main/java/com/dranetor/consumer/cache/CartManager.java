/*
 * Keeps the shopping cart in memory as two maps keyed by id: plain quantities for pharmacy items,
 * and full product details, each carrying its own quantity, for other basket items. One shared
 * instance is reached through getInstance or REPOSITORY, so every caller sees the same maps, which
 * last as long as the process. Counts sum the stored quantities. Id sets keep only entries whose
 * quantity is above zero, so an entry set to zero stays stored but drops out of the ids.
 */
package com.dranetor.consumer.cache;

import com.dranetor.consumer.product.model.ProductDetails;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class CartManager {

    /**
     * Maps id to quantity; an entry with quantity zero stays until removePharmacyItem deletes its
     * key.
     */
    private HashMap<Long, Integer> mBasketPharmacyItem = new HashMap<>();

    private HashMap<Long, ProductDetails> mBasketItemMap = new HashMap<>();

    static final class InstanceHolder {
        public static final InstanceHolder INSTANCE = new InstanceHolder();

        /**
         * Built once when InstanceHolder is first initialised, so every access path returns this
         * same object.
         */
        private static final CartManager instance = new CartManager();

        private InstanceHolder() {}

        public final CartManager getInstance() {
            return instance;
        }
    }

    public static final CartRepository REPOSITORY = new CartRepository();

    public static final class CartRepository {
        private CartRepository() {}

        private static final CartManager getValue(Lazy<CartManager> lazy) {
            return lazy.getValue();
        }

        public final CartManager getInstance() {
            // Resolves to the holder's single instance, so repeated calls return the same object.
            return getValue(LazyKt.lazy(() -> InstanceHolder.INSTANCE.getInstance()));
        }
    }

    /**
     * Static form of REPOSITORY.getInstance() for callers that reach the shared instance directly.
     */
    public static CartManager getInstance() {
        return REPOSITORY.getInstance();
    }

    private CartManager() {}

    public final void clearPharmacyItems() {
        this.mBasketPharmacyItem.clear();
    }

    public final void clearBasketItems() {
        this.mBasketItemMap.clear();
    }

    // Sum of all pharmacy quantities.
    public final int getPharmacyItemCount() {
        // Example: {1→2, 3→1, 5→0} gives 3; zero entries add nothing.
        Iterable pharmacyItems = this.mBasketPharmacyItem.values();
        int count = 0;
        Iterator iterator = pharmacyItems.iterator();

        while (iterator.hasNext()) {
            Object element = iterator.next();
            count += (Integer) element;
        }

        return count;
    }

    public final Set<Long> getPharmacyItemIds() {
        HashMap pharmacyItems = this.mBasketPharmacyItem;
        Map filtered = new LinkedHashMap();
        Iterator iterator = pharmacyItems.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Example: {1→2, 5→0} yields {1}.
            if ((Integer) entry.getValue() > 0) {
                filtered.put(entry.getKey(), entry.getValue());
            }
        }

        return CollectionsKt.toSet((Iterable) filtered.keySet());
    }

    public final int getPharmacyQuantity(Long id) {
        Integer quantity = (Integer)this.mBasketPharmacyItem.get(id);
        // A missing id reads as 0, the same as a stored zero.
        return quantity == null ? 0 : (quantity);
    }

    public final int getBasketItemCount() {
        Iterable basketItems = this.mBasketItemMap.values();
        int count = 0;

        Object element;
        // Each element's quantity is added in the loop's update step, after the element is
        // fetched.
        for (Iterator iterator = basketItems.iterator(); iterator.hasNext(); count += ((ProductDetails) element).getQuantity()) {
            element = iterator.next();
        }

        return count;
    }

    public final Set<Long> getBasketItemIds() {
        HashMap basketItems = this.mBasketItemMap;
        Map filtered = new LinkedHashMap();
        Iterator iterator = basketItems.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (((ProductDetails) entry.getValue()).getQuantity() > 0) {
                filtered.put(entry.getKey(), entry.getValue());
            }
        }

        return CollectionsKt.toSet((Iterable) filtered.keySet());
    }

    /**
     * Returns the map's live values view, so later puts and removes show through it.
     */
    public final Collection<ProductDetails> getBasketItems() {
        Collection items = this.mBasketItemMap.values();
        return items;
    }

    public final int getBasketItemQuantity(long id) {
        ProductDetails item = (ProductDetails)this.mBasketItemMap.get(id);
        return item == null ? 0 : item.getQuantity();
    }

    public final void setPharmacyQuantity(long id, int quantity) {
        // Overwrites any earlier quantity for the id rather than adding to it.
        this.mBasketPharmacyItem.put(id, quantity);
    }

    public final void putBasketItem(long id, ProductDetails productDetails) {
        Intrinsics.checkNotNullParameter(productDetails, "productDetails");
        // Replaces the stored details for the id; the quantity inside the details object is what
        // the counts and id sets use.
        this.mBasketItemMap.put(id, productDetails);
    }

    public final void removePharmacyItem(long id) {
        this.mBasketPharmacyItem.remove(id);
    }

    public final void removeBasketItem(long id) {
        this.mBasketItemMap.remove(id);
    }
}
