/*
 * Maps an integer server type to a fixed environment name, and exposes each name through a getter
 * on the shared companion instance. forServerType is the only method with logic; the others return
 * constants.
 */
package com.dranetor.consumer.util.server;

public final class ServerEnvironment {

    private static final String localDevName = "localDev";
    private static final String awsDevName = "awsDev";
    private static final String awsQaName = "awsQa";
    private static final String awsDemoName = "awsDemo";
    private static final String awsUatName = "awsUAT";
    private static final String liveName = "Live";

    public static final Companion companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public final String getLocalDev() {
            return localDevName;
        }

        public final String getAwsDev() {
            return awsDevName;
        }

        public final String getAwsQa() {
            return awsQaName;
        }

        public final String getAwsDemo() {
            return awsDemoName;
        }

        public final String getAwsUat() {
            return awsUatName;
        }

        public final String getLive() {
            return liveName;
        }

        /**
         * The result starts as the awsQa name, so any type without a case falls back to it. For
         * example, 0 gives localDev and 5 gives awsUAT, while 1, 7 or -1 give awsQa.
         * ServerPreferences uses 3 as its default, so an unset server type also gives awsQa.
         */
        public final String forServerType(int type) {
            String result = getAwsQa();
            switch (type) {
                case 0:
                    result = getLocalDev();
                    break;
                case 5:
                    result = getAwsUat();
                    break;
                case 2:
                    result = getAwsDev();
                    break;
                case 3:
                    result = getAwsQa();
                    break;
                case 4:
                    result = getAwsDemo();
                    break;
                case 6:
                    result = getLive();
                    break;

            }
            return result;

        }
    }
}
