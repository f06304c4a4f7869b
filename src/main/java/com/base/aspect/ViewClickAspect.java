/*
 * Throttles every View.OnClickListener.onClick execution: a view's click runs only when more than
 * MIN_CLICK_DELAY_TIME ms have passed since its last accepted click, whose time is kept in a view
 * tag. Running any CanFastClick method sets a flag on the single aspect instance, so the next
 * onClick with a View runs unchecked and clears it.
 */
package com.base.aspect;

import android.view.View;

import com.base.R;

import java.util.Calendar;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class ViewClickAspect {

    // 快速点击的时间间隔
    public static final int MIN_CLICK_DELAY_TIME = 800;
    private static final String POINTCUT_METHOD = "execution(@ com.base.aspect.CanFastClick * *(..))";
    private static final String POINTCUT_METHOD_ONCLICK = "execution( * android.view.View.OnClickListener.onClick(..))";
    public static ViewClickAspect ajc$perSingletonInstance = null;
    static int TIME_TAG = R.id.click_time;
    /**
     * Holds whatever postClinit threw, so aspectOf can report it as the cause.
     */
    private static Throwable initFailureCause;

    static {
        try {
            postClinit();
        } catch (Throwable e) {
            initFailureCause = e;
        }
    }

    private boolean canFastClick = false;

    private static void postClinit() {
        ajc$perSingletonInstance = new ViewClickAspect();
    }

    // 当引入AspectJ之后，这是一个静态方法，用于获取切面
    public static ViewClickAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.base.aspect.ViewClickAspect", initFailureCause);
        } else {
            return ajc$perSingletonInstance;
        }
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    /**
     * Advice:@ Before 定义切点前，需要执行的操作。
     * 用以将标识canFastClick置为true, canFastClick标识表示下一次点击事件直接放行。
     * <p>
     * 切点:
     * Annotation(注解标识)
     * 添加CanFastClick的注解
     * Execution(执行代码)
     * 所有的执行方法（public & private）
     */
    @Before(POINTCUT_METHOD)
    public void beforeClick(final JoinPoint joinPoint) throws Throwable {
        canFastClick = true;
    }

    /**
     * Advice:@ Around 来定义切点环绕时的操作。
     * <p>
     * 这里需根据beforeClick中canFastClick的标识来判断是否直接执行点击事件，
     * 否则对参数中包含的view按两次点击的时间间隔进行判断。
     */
    @Around(POINTCUT_METHOD_ONCLICK)
    public void aopSingleClick(final ProceedingJoinPoint joinPoint) throws Throwable {
        Object[] args = joinPoint.getArgs();
        View view = null;
        // Keeps the last View among the arguments; if none is a View or it is null, proceed is
        // never called and the listener body is skipped.
        for (Object arg : args) {
            if (arg instanceof View) {
                view = (View) arg;
            }
        }
        if (null != view) {
            if (canFastClick) {
                joinPoint.proceed();
                canFastClick = false;
            } else {
                Object tag = view.getTag(TIME_TAG);
                // A missing tag counts as time 0, so a view's first click always passes.
                long lastClickTime = tag == null ? 0 : (Long) tag;
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // Example: last accepted click at 1000 ms, a click at 1700 ms gives 700, not over
                // 800, so it is dropped; at 1801 ms it passes. Dropped clicks don't update the
                // tag, so they never extend the wait.
                if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
                    view.setTag(TIME_TAG, currentTime);
                    joinPoint.proceed();
                }
            }
        }
    }
}
