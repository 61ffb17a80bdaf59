/*
 * Base fragment that gives subclasses empty lifecycle hooks, a short toast helper, sizing from the
 * screen width and soft-keyboard dismissal. Its only lifecycle work is to call doOnResume once the
 * host activity has been created.
 */
package com.valvira.niuniuqiche.activities.base;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;

public class NNBaseFragment extends Fragment{

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The subclass hook runs here, after the activity exists, so overrides can use
        // getActivity().
        doOnResume();
    }

    public void doOnResume() {
    }
    public void doOnPause() {
    }

    public void goToTop() {
    }

    public void toast(String str){
        ToastUtil.show(getActivity(), str, Toast.LENGTH_SHORT);
    }

    /**
     * 根据指定宽高比和当前activity的宽度计算出高度来，自动创建指定宽高的LayoutParams
     * @param heightRadio 高度比值
     * @param widthRadio 宽度比值
     */
    public LinearLayout.LayoutParams getLayoutParams(int heightRadio, int widthRadio) {
        int width = ViewUtils.getScreenWidthPixels(getActivity());
        // This is integer arithmetic: a width of 1080 with a 9:16 ratio gives 9720 / 16 = 607, and
        // a zero widthRadio throws ArithmeticException.
        int height = (int) (width * heightRadio / widthRadio);
        return new LinearLayout.LayoutParams(width, height);
    }

    /**
     * 关闭软件盘
     */
    protected void closeIme() {
        InputMethodManager inputMethodManager = null;
        // The keyboard is hidden only when the service exists and some view in the activity holds
        // focus with a window token.
        if (null != (inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                && null != getActivity().getCurrentFocus()) {
            if(getActivity().getCurrentFocus().getWindowToken()!=null){
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
