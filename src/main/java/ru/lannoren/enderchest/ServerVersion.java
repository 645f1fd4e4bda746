package ru.lannoren.enderchest;

/**
 * Major server versions, oldest first; the running one is set once on enable.
 */
public enum ServerVersion {

    V1_8, V1_9, V1_10, V1_11, V1_12, V1_13, V1_14, V1_15, V1_16, V1_17, V1_18, V1_19, V1_20, V1_21;

    private static ServerVersion serverVersion;

    public static void setServerVersion(ServerVersion version) {
        serverVersion = version;
    }

    public static ServerVersion getServerVersion() {
        return serverVersion;
    }

}
