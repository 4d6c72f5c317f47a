/*
 * Marks an IOException as a read or write failure by appending one shared marker exception to its
 * suppressed list, and later checks for that mark. The static block decides once, at class load,
 * how the suppressed list is reached on older platforms; on KITKAT and above the public Throwable
 * methods are used and the reflected members stay null. Both public methods try the public API
 * first, then a reflected method, then the reflected suppressedExceptions field.
 */
package com.sohu.compass.exception;

import android.os.Build;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 通过在IOException上附加一个标记用的suppressed异常，来标识读写异常。
 */
public final class ReadOrWriteSuppressed {
    private static Field suppressedField = null;
    private static Method addSuppressedExceptionMethod = null;
    private static Method getSuppressedExceptionMethod = null;

    /**
     * One shared marker instance; the check uses equals, which Throwable leaves as identity, so
     * only this exact object counts as the mark.
     */
    private static final RuntimeException RWException = new RuntimeException("ReadOrWriteException");

    static {
        // Nothing is looked up on KITKAT and above because the public calls are used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            addSuppressedExceptionMethod = null;
            getSuppressedExceptionMethod = null;
            suppressedField = null;
        } else {
            Method tempMethod;
            try {
                tempMethod = Throwable.class.getDeclaredMethod(
                        "addSuppressed", Throwable.class);
            } catch (Exception e) {
                tempMethod = null;
            }
            addSuppressedExceptionMethod = tempMethod;

            try {
                tempMethod = Throwable.class.getDeclaredMethod("getSuppressed");
            } catch (Exception e) {
                tempMethod = null;
            }
            getSuppressedExceptionMethod = tempMethod;

            Field tempField;
            try {
                tempField = Throwable.class
                        .getDeclaredField("suppressedExceptions");
                // setAccessible lets the private list field be read later; any lookup failure
                // leaves that member null, so the public methods choose another route.
                tempField.setAccessible(true);
            } catch (Exception e) {
                tempField = null;
            }
            suppressedField = tempField;
        }
    }

    /**
     * Reflection failures are swallowed, so the exception stays unmarked instead of an error being
     * thrown.
     */
    public static void addSuppressed(IOException e) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            e.addSuppressed(RWException);
        } else if (addSuppressedExceptionMethod != null) {
            try {
                addSuppressedExceptionMethod.invoke(e, RWException);
            } catch (IllegalAccessException
                    | IllegalArgumentException
                    | InvocationTargetException e1) {
                // ignore
            }
        } else {
            try {
                @SuppressWarnings("unchecked")
                List<Throwable> t = (List<Throwable>) suppressedField.get(e);
                // A null list means nothing is added and the mark is silently skipped.
                if (t != null) {
                    t.add(RWException);
                }
            } catch (IllegalAccessException
                    | IllegalArgumentException e1) {
                // ignore
            }
        }
    }

    /**
     * Only the last suppressed entry is compared, so if another suppressed exception was added
     * after the mark this returns false; null or empty lists and reflection failures also return
     * false.
     */
    public static boolean haveRWSuppressed(IOException e) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Throwable[] ts = e.getSuppressed();
            if (ts != null && ts.length > 0) {
                return ts[ts.length - 1].equals(RWException);
            } else {
                return false;
            }
        } else if (getSuppressedExceptionMethod != null) {
            try {
                Throwable[] ts = (Throwable[]) getSuppressedExceptionMethod
                        .invoke(e);
                if (ts != null && ts.length > 0) {
                    return ts[ts.length - 1].equals(RWException);
                } else {
                    return false;
                }
            } catch (IllegalAccessException
                    | IllegalArgumentException
                    | InvocationTargetException e1) {
                return false;
            }
        } else {
            try {
                @SuppressWarnings("unchecked")
                List<Throwable> t = (List<Throwable>) suppressedField.get(e);
                if (t != null && t.size() > 0) {
                    return t.get(t.size() - 1).equals(RWException);
                } else {
                    return false;
                }
            } catch (IllegalAccessException
                    | IllegalArgumentException e1) {
                return false;
            }
        }
    }
}
