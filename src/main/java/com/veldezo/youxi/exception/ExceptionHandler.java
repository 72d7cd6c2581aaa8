/*
 * Turns failures into user feedback. capture rethrows the given Throwable so that typed catch
 * clauses can sort it, then reacts to the APIException code. A 409 clears the stored user,
 * broadcasts an account-changed intent, calls checkAccess and shows the message. ERROR_NETWORK, or
 * any other Exception, shows the network-error toast. An optional ExternalExceptionHandler
 * receives every APIException after the built-in reaction, and in the default case it takes the
 * place of the message toast.
 */
package com.veldezo.youxi.exception;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.veldezo.youxi.R;
import com.veldezo.youxi.store.preference.UserStore;
import com.veldezo.youxi.utils.Toasts;

/********************************************
 * 类说明   : 统一异常处理
 ********************************************/
public class ExceptionHandler {

    public interface ExternalExceptionHandler{
        void handleException(APIException exception);
    }

    public static void capture(Context context,Throwable throwable){
        capture(context,throwable,null);
    }

    /**
     * 处理含义
     * 1.清楚登录信息
     * 2.跳转到登录界面
     */
    public static void capture(Context context, Throwable throwable, @Nullable ExternalExceptionHandler externalExceptionHandler ){
        throwable.printStackTrace();
        try {
            // sneakyThrow rethrows the same object without a checked throws clause, so the catch
            // clauses below match on its runtime type. A Throwable that is not an Exception, such
            // as an Error, matches neither clause and propagates out of capture.
            sneakyThrow(throwable);//类型擦除绕过异常声明
        }catch (APIException e){
            switch (e.getErrorCode()){
                case APICode.ERROR_409:
                    // The cast requires the application Context to be the App class.
                    UserStore store = ((com.veldezo.youxi.App) context.getApplicationContext()).getAppComponent().userStore();
                    store.clear(); //退出登录
                    context.sendBroadcast(new Intent("com.veldezo.youxi.ACTION_ACCOUNT_CHANGED"));
                    store.checkAccess();
                    Toasts.show(e.getMessage());
                    if (externalExceptionHandler != null)
                    externalExceptionHandler.handleException(e);
                break;
                case APICode.ERROR_NETWORK:
                    Toasts.show(R.string.network_error);
                    if (externalExceptionHandler != null)
                        externalExceptionHandler.handleException(e);
                    break;
                default:
                    if (externalExceptionHandler != null)
                        externalExceptionHandler.handleException(e);
                    else
                        Toasts.show(e.getMessage());//API 自己的错误

            }
        }catch (Exception e){
            // Reached for any non-API Exception, such as one passed in directly rather than routed
            // through FilterExceptionOperator.
            Toasts.show(R.string.network_error);//网络错误
        }

    }


    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow( Throwable t) throws T {
        throw (T) t;
    }
}
