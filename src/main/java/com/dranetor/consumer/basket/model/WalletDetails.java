/*
 * Plain holder; the history list starts empty, so a wallet with no history iterates over nothing.
 */
package com.dranetor.consumer.basket.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's wallet: its balance in points and the history of what was credited and spent.
 */
public class WalletDetails {
    public int walletBalance;
    public List<WalletHistory> walletHistoryList = new ArrayList<WalletHistory>();
}
