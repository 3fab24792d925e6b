package com.quatetix.mscope.commonviewer.common.view;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Runs code on the event dispatch thread.
 */
public final class EdtRunner {

    private EdtRunner() {
    }

    /**
     * Runs the task on the event dispatch thread and returns once it has run: at once on that
     * thread, otherwise through invokeAndWait.
     */
    public static void run(Runnable task) {
        // Runs the task directly here, because invokeAndWait throws an Error when called on the
        // event dispatch thread.
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before turning the interruption into an unchecked
            // exception.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // The task's own exception becomes the cause, not the wrapper.
            throw new IllegalStateException(e.getCause());
        }
    }

    /**
     * Always queues the task, even on the event dispatch thread, and returns at once.
     */
    public static void runLater(Runnable task) {
        SwingUtilities.invokeLater(task);
    }

}
