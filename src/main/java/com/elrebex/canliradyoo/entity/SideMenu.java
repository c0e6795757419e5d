package com.elrebex.canliradyoo.entity;

/**
 * One drawer row: its type, icon (a drawable resource id), shown name and, for loadable rows, the
 * loading state.
 */
public class SideMenu {

    private SideMenuType sideMenuType;
    private int icon;
    private String name;
    private boolean loading;

    public SideMenu(SideMenuType sideMenuType, int icon, String name, boolean loading) {
        this.sideMenuType = sideMenuType;
        this.icon = icon;
        this.name = name;
        this.loading = loading;
    }

    public SideMenuType getSideMenuType() {
        return sideMenuType;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
