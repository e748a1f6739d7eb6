/*
 * Shows the signed-in user's wallet balance and transaction history, with links to book a test and
 * to the wallet terms. onCreateView builds the list, keeps the progress bar and empty view in
 * fields, then calls onLoginSuccess, which starts loadWallet only when AppPreferences reports a
 * login. loadWallet asks BasketService for wallet info with this fragment as the listener.
 * onWalletSuccess fills in the balance and list or shows an empty state, and onWalletError shows
 * an error whose retry calls loadWallet again.
 */
package com.dranetor.consumer.basket.payment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.AuthRequiredFragment;
import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.basket.model.WalletDetails;
import com.dranetor.consumer.basket.model.WalletHistory;
import com.dranetor.consumer.adapter6.WalletHistoryAdapter;
import com.dranetor.consumer.basket.request.service.BasketService;
import com.dranetor.consumer.basket.totals2.WalletHistoryItemsKt;
import com.dranetor.consumer.diagnostic.fragment.DiagnosticTestListFragment;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.app.ui.WebViewFragment;
import com.dranetor.consumer.widget.DividerItemDecoration;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.vijayadiagnostic.app.R;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SetTextI18n")
public final class WalletHistoryFragment extends AuthRequiredFragment implements BasketService.WalletListener {
    public static final WalletHistoryFactory FACTORY = new WalletHistoryFactory();
    private ProgressBar progressBar;
    private TEmptyView emptyView;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Created once per fragment instance and attached to the RecyclerView each time the view is
     * built.
     */
    private final WalletHistoryAdapter adapter = new WalletHistoryAdapter();

    public static final class WalletHistoryFactory {
        private WalletHistoryFactory() {
        }

        public final WalletHistoryFragment newInstance() {
            return new WalletHistoryFragment();
        }
    }

    /**
     * Shows the progress bar and hides the empty view before the request, so a retry clears the
     * previous error. Both fields must already have been set by onCreateView.
     */
    private final void loadWallet() {
        UIExtensionsKt.setVisibility(this.progressBar, View.VISIBLE);
        UIExtensionsKt.setVisibility(this.emptyView, View.GONE);
        new BasketService().fetchWalletInfo(this);
    }

    private static final void onBookTestClicked(WalletHistoryFragment fragment, View view) {
        // Opens the diagnostic test list with argument 0, the same target as the empty-state Book
        // Now action.
        fragment.replaceScreen(R.id.rlayout_container, DiagnosticTestListFragment.FACTORY.newInstance(0));
    }

    private static final void onTermsClicked(WalletHistoryFragment fragment, View view) {
        // Opens the terms page in a WebViewFragment titled with the terms label, replacing the
        // main container.
        WebViewFragment newInstance = WebViewFragment.newInstance(fragment.getString(R.string.lbl_terms_and_condition), "https://www.labcenter.example/info/walletterms/");
        fragment.replaceScreen(R.id.rlayout_container, newInstance);
    }

    private static final void onRetryClicked(WalletHistoryFragment fragment, View view) {
        fragment.loadWallet();
    }

    private final void showWalletDetails(WalletDetails walletDetails) {
        View view = getView();
        if (view != null) {
            TextView balanceView = view.findViewById(R.id.textview_wallet_total_price);
            String string = getString(R.string.lbl_wallet_total_price);
            // The balance is passed as an Integer into the lbl_wallet_total_price format string.
            String format = String.format(string, Arrays.copyOf(new Object[]{Integer.valueOf(walletDetails.walletBalance)}, 1));
            balanceView.setText(format);
            List<WalletHistory> historyList = walletDetails.walletHistoryList;
            Collection<?> items;
            // A null history gives null items, which falls into the empty-state branch just as an
            // empty list does.
            if (historyList == null) {
                items = null;
            } else {
                items = WalletHistoryItemsKt.buildWalletShowItems(historyList);
            }
            if (items != null && !items.isEmpty()) {
                List<WalletHistory> currentHistoryList = walletDetails.walletHistoryList;
                // The show items are built again from the same list for the adapter. The book-test
                // button and the terms text are made visible only in this branch.
                this.adapter.setItems(currentHistoryList != null ? WalletHistoryItemsKt.buildWalletShowItems(currentHistoryList) : null);
                Button button = view.findViewById(R.id.button_book_test);
                UIExtensionsKt.setVisibility(button, View.VISIBLE);
                TextView termsView = view.findViewById(R.id.textview_terms_condition);
                UIExtensionsKt.setVisibility(termsView, View.VISIBLE);
                // The analytics event carries the wallet balance as its last argument.
                trackScreen("Wallet Amount", "View Page", "", 0L, null, false, 0.0, walletDetails.walletBalance);
            } else {
                SpannableString spannableString = new SpannableString(getString(R.string.msg_empty_wallet_transaction));
                // The empty view gets the no-transactions message and a Book Now action, and the
                // list is left as it was.
                this.emptyView.showEmpty(spannableString, getString(R.string.lbl_book_now), clickedView -> onBookNowClicked(this, clickedView));
            }
        }
    }

    private static final void onBookNowClicked(WalletHistoryFragment fragment, View view) {
        fragment.replaceScreen(R.id.rlayout_container, DiagnosticTestListFragment.FACTORY.newInstance(0));
    }

    @Override
    public void onWalletSuccess(WalletDetails walletDetails) {
        // Callbacks may arrive after the fragment is detached. In that case they are ignored and
        // the view is left untouched.
        if (isAdded()) {
            UIExtensionsKt.setVisibility(this.progressBar, View.GONE);
            showWalletDetails(walletDetails);
        }
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onLoginSuccess() {
        // Also called from onCreateView, so for a logged-out user the screen is built without any
        // load being started.
        if (AppPreferences.getInstance().isLoggedIn()) {
            loadWallet();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setActionBarTitleRes(R.string.header_wallet_history);
        View rootView = inflater.inflate(R.layout.fragment_wallet_history, container, false);
        this.progressBar = rootView.findViewById(R.id.progressbar_wallet_history);
        this.emptyView = rootView.findViewById(R.id.teemptyview_wallet_history);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view_wallet);
        // A non-reversed linear list with dividers, with nested scrolling turned off for this
        // RecyclerView.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), 1, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(this.adapter);
        Button button = rootView.findViewById(R.id.button_book_test);
        button.setOnClickListener(clickedView -> onBookTestClicked(this, clickedView));
        ((TextView) rootView.findViewById(R.id.textview_terms_condition)).setOnClickListener(clickedView -> onTermsClicked(this, clickedView));
        // The wallet load starts here, after progressBar and emptyView have been assigned, because
        // loadWallet uses both.
        onLoginSuccess();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, not only when the fragment is first created.
        trackScreen("Wallet Screen");
    }

    @Override
    public void onWalletError(ResponseException exception) {
        if (isAdded()) {
            UIExtensionsKt.setVisibility(this.progressBar, View.GONE);
            // The retry action calls loadWallet, which shows the progress bar and hides this error
            // again.
            this.emptyView.showError(exception.getMessage(), clickedView -> onRetryClicked(this, clickedView));
        }
    }
}
