/*
 * Holds the result of a runtime permission request: a name, whether it was granted, and whether a
 * rationale should be shown. The list constructor folds several results into one. Each fold walks
 * the list with a synchronous RxJava Observable and takes the value with blockingGet. Value
 * equality covers all three fields.
 */
package com.obtetec.base;

import io.reactivex.Observable;

import java.util.List;

import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

/**
 * Data object representing a permission result.
 */
public class Permission {

    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted) {
        this(name, granted, false);
    }

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }


    /**
     * Example: [a granted, b denied with rationale] gives name "a, b", granted false and rationale
     * true. For an empty list, RxJava's all() yields true and any() yields false.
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

        // fromIterable emits the list on the calling thread, so blockingGet returns at once
        // without waiting on another scheduler. The result is true only if every entry is granted.
        return Observable.fromIterable(permissions)
                .all(new Predicate<Permission>() {
                    @Override
                    public boolean test(Permission permission) throws Exception {
                        return permission.granted;
                    }
                })
                .blockingGet();
    }

    /**
     * 名称集合
     */
    private String joinNames(List<Permission> permissions) {

        return Observable.fromIterable(permissions).map(new Function<Permission, String>() {
            @Override
            public String apply(Permission permission) throws Exception {
                return permission.name;
            }
        }).collectInto(new StringBuilder(), new BiConsumer<StringBuilder, String>() {
            @Override
            public void accept(StringBuilder stringBuilder, String s) throws Exception {
                // The separator goes only between names, so [a, b, c] becomes "a, b, c", with no
                // leading comma.
                if (stringBuilder.length() == 0) {
                    stringBuilder.append(s);
                } else {
                    stringBuilder.append(", ");
                    stringBuilder.append(s);
                }
            }
        }).blockingGet().toString();
    }

    /**
     * 是否显示拒绝后的提示
     */
    private Boolean anyShouldShowRationale(List<Permission> permissions) {

        // The result is true as soon as one entry asks for a rationale.
        return Observable.fromIterable(permissions)
                .any(new Predicate<Permission>() {
                    @Override
                    public boolean test(Permission permission) throws Exception {
                        return permission.shouldShowRequestPermissionRationale;
                    }
                })
                .blockingGet();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        // Two results are equal only when name, granted and rationale flag all match.
        if (granted != that.granted) return false;
        if (shouldShowRequestPermissionRationale != that.shouldShowRequestPermissionRationale)
            return false;
        // name must be non-null here, because name.equals would throw on a null name.
        return name.equals(that.name);

    }

    @Override
    public int hashCode() {
        // This hashes the same three fields equals compares, so equal objects get equal hashes.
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
