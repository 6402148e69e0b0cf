/*
 * Keeps one static list of observations, each made of an observer, a method name, a notification
 * name and an optional sender. postNotification checks every observation and calls each matching
 * observer's method by reflection. It searches up the class chain, so inherited and private
 * methods are found. Failures are logged, not thrown, so one broken observer does not stop the
 * rest.
 */
package com.altero.pugpig.util;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Posts named notifications to observers, calling each observer's named no-argument method
 * (private ones too).
 */
public class NotificationCenter {

    private static class Observation {
        final Object observer;
        final String methodName;
        final String notificationName;
        final Object sender;

        Observation(Object observer, String methodName, String notificationName, Object sender) {
            this.observer = observer;
            this.methodName = methodName;
            this.notificationName = notificationName;
            this.sender = sender;
        }
    }

    /**
     * Copy-on-write, so an observer may add observations during a post. The running post does not
     * see them.
     */
    private static final List<Observation> observations = new CopyOnWriteArrayList<>();

    /**
     * A null sender observes the notification from any sender.
     */
    public static void addObserver(Object observer, String methodName, String notificationName, Object sender) {
        observations.add(new Observation(observer, methodName, notificationName, sender));
    }

    public static void postNotification(String notificationName, Object sender) {
        for (Observation observation : observations) {
            // An observation with a sender matches only that same object. A duplicate observation
            // calls the method once for each copy.
            if (observation.notificationName.equals(notificationName)
                    && (observation.sender == null || observation.sender == sender)) {
                invoke(observation.observer, observation.methodName);
            }
        }
    }

    private static void invoke(Object observer, String methodName) {
        // Walks from the observer's class up to Object. The nearest class that declares the method
        // wins.
        for (Class<?> type = observer.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod(methodName);
                method.setAccessible(true);
                method.invoke(observer);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (ReflectiveOperationException e) {
                // An exception thrown inside the method arrives as InvocationTargetException and
                // is logged here.
                PPLog.Log("NotificationCenter: %s.%s failed: %s", observer.getClass().getSimpleName(), methodName, e);
                return;
            }
        }
        PPLog.Log("NotificationCenter: %s has no method %s", observer.getClass().getSimpleName(), methodName);
    }
}
