package app.sdk.util;

public class Endpoints {

    public static final String UPDATE = "update";
    public static final String GAME_LIST = "games";
    public static final String MORE_APPS = "apps";
}
