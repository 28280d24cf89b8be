package com.obtetec.base;

import io.reactivex.z_2;

import java.util.List;

import x2.b_2;
import x2.o_2;
import x2.r_2;

/**
 * Data object representing a permission result.
 */
public class Permission {

    /**
     * Combined name of every permission in a batch, joined with ", ".
     */
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted) {
        this(name, granted, false);
    }

    /**
     * Single-permission result; the two-argument form passes false for the rationale flag.
     */
    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }


    /**
     * Folds several results into one. granted needs every entry granted, the rationale flag needs
     * any entry to have it, and the name lists all names.
     */
    public Permission(List<Permission> permissions) {
        name = joinNames(permissions);
        granted = allGranted(permissions);
        shouldShowRequestPermissionRationale = anyShouldShowRationale(permissions);
    }

    /**
     * 判断是否全部授予
     */
    private Boolean allGranted(List<Permission> permissions) {

        return z_2.P2(permissions)
                .e(new r_2<Permission>() {
                    // An entry counts only when its own granted flag is true.
                    @Override
                    public boolean a(Permission permission) throws Exception {
                        return permission.granted;
                    }
                })
                .i();
    }

    /**
     * 名称集合
     */
    private String joinNames(List<Permission> permissions) {

        return z_2.P2(permissions).A3(new o_2<Permission, String>() {
            @Override
            public String apply(Permission permission) throws Exception {
                return permission.name;
            }
        }).Z(new StringBuilder(), new b_2<StringBuilder, String>() {
            // Separator goes only before the second and later names, so applying "A" then "B"
            // gives "A, B" with no leading comma.
            @Override
            public void a(StringBuilder stringBuilder, String s) throws Exception {
                if (stringBuilder.length() == 0) {
                    stringBuilder.append(s);
                } else {
                    stringBuilder.append(", ");
                    stringBuilder.append(s);
                }
            }
        }).i().toString();
    }

    /**
     * 是否显示拒绝后的提示
     */
    private Boolean anyShouldShowRationale(List<Permission> permissions) {

        return z_2.P2(permissions)
                .i(new r_2<Permission>() {
                    // An entry counts when it has the rationale flag set.
                    @Override
                    public boolean a(Permission permission) throws Exception {
                        return permission.shouldShowRequestPermissionRationale;
                    }
                })
                .i();
    }

    /**
     * All three fields take part, so a merged result equals a single one only if the joined name
     * matches too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        if (granted != that.granted) return false;
        if (shouldShowRequestPermissionRationale != that.shouldShowRequestPermissionRationale)
            return false;
        return name.equals(that.name);

    }

    /**
     * Uses the same three fields as equals. For example, with name hash h, granted true and
     * rationale false the result is (h*31 + 1)*31 + 0.
     */
    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRequestPermissionRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale +
                '}';
    }
}
