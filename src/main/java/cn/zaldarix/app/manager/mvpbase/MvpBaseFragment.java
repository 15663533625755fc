/*
 * Base fragment that keeps a typed reference to its host while attached, inflates getLayoutId()
 * and passes the view to initViews, calls initData once the host's onCreate has finished, and
 * brackets each visible period with StatService page start and end events.
 */
package cn.zaldarix.app.manager.mvpbase;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.trello.rxlifecycle.components.support.RxFragment;

public abstract class MvpBaseFragment extends RxFragment {

    protected MvpBaseActivity activity;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // activity stays null when the host is not an MvpBaseActivity, so subclasses must check it
        // before use.
        if (activity instanceof MvpBaseActivity) {
            this.activity = (MvpBaseActivity) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /*初始化UI*/
    protected abstract void initViews(View parentView, Bundle savedInstanceState);

    /*初始化数据*/
    protected void initData() {
    }

    /**
     * 获取布局id
     *
     * @return 返回布局xml对应的id
     */
    protected abstract int getLayoutId();

    /**
     * The page name is the runtime subclass's simple name and matches the onPageEnd call in
     * onPause. Overrides must call super to keep the pair intact.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 页面统计开始
        StatService.onPageStart(getActivity(), this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // 页面统计结束
        StatService.onPageEnd(getActivity(), this.getClass().getSimpleName());
    }

}
