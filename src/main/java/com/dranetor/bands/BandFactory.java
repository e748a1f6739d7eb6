/*
 * Maps an integer band code to a concrete band, passing the context and, for Fitbit and Smartron,
 * the required argument array.
 */
package com.dranetor.bands;

import android.content.Context;
import android.util.SparseArray;

import com.dranetor.bands.exception.BandException;
import com.dranetor.bands.fitbit.FitbitBand;
import com.dranetor.bands.pedometer.PedometerController;
import com.dranetor.bands.smartron.SmartronAuthController;

import kotlin.jvm.internal.Intrinsics;

public final class BandFactory {

    public enum BandType {
        PEDOMETER(0, "Pedometer"),
        FITBIT(1, "FitBit"),
        SMARTRON(2, "Smartron");

        private final int code;
        /**
         * Lookup from numeric code to constant, filled in the static block after all constants
         * exist.
         */
        private static final SparseArray<BandFactory.BandType> typesByCode;

        private BandType(int code, String label) {
            this.code = code;
        }

        /**
         * Numeric id that callers pass to create; for example FITBIT is 1.
         */
        public final int getCode() {
            return this.code;
        }

        static {
            typesByCode = new SparseArray<>();
            BandFactory.BandType[] types = values();
            int i = 0;

            for (int length = types.length; i < length; ++i) {
                BandFactory.BandType type = types[i];
                typesByCode.put(type.getCode(), type);
            }

        }
    }

    /**
     * Compares bandType with each constant's code. An unmatched code falls through and returns
     * null, and Pedometer ignores args.
     */
    public final BaseBand create(Context context, int bandType, String[] args) throws BandException {
        Intrinsics.checkNotNullParameter(context, "context");
        BaseBand band = null;
        if(bandType == BandFactory.BandType.PEDOMETER.getCode())
        {
            band = new PedometerController(context);
        }
        else if(bandType == BandFactory.BandType.FITBIT.getCode())
        {
            // Null args leave band null, so the check below throws IllegalArgumentException; with
            // args present, FitbitBand may itself throw BandException when fewer than three are
            // given.
            if(args == null)
            {
                band=null;
            }
            else
            {
                band = new FitbitBand(context,args);
            }
            if (band == null ) {
                throw new IllegalArgumentException("Necessary Parameters are missing");
            }
        }
        else if(bandType == BandFactory.BandType.SMARTRON.getCode())
        {
            // Same null-args rule as Fitbit, throwing IllegalArgumentException.
            if(args == null)
                band=null;
            else
                band = new SmartronAuthController(context,args);
            if (band == null ) {
                throw new IllegalArgumentException("Necessary Parameters are missing");
            }
        }

        return band;
    }
}
