/*
 * Shows a paged intro over GuideFragmentAdapter, with three dot images that mark the current page,
 * and opens HomeActivity when the user drags past the last page. The drag past the end is detected
 * by reading the pager's private right-edge glow object through reflection. If that field cannot
 * be read, rightEdgeEffect stays null and the jump to HomeActivity never fires.
 */
package cn.zaldarix.app.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.ImageView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.GuideFragmentAdapter;
import cn.zaldarix.app.manager.BaseActivity;

import java.lang.reflect.Field;

public class GuideActivity extends BaseActivity{

	private ViewPager viewPager;
	private ImageView dot1,dot2,dot3;
	private GuideFragmentAdapter adapter;
	private Field rightEdgeField;
	private EdgeEffect rightEdgeEffect;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_guide;
	}

	@Override
	public void initViews() {
		viewPager = findView(R.id.viewpager);
		dot1 = findView(R.id.iv_1);
		dot2 = findView(R.id.iv_2);
		dot3 = findView(R.id.iv_3);

		try {
			// getDeclaredField searches only the pager's own class and throws when the field is
			// absent; the catch then leaves rightEdgeEffect null.
			rightEdgeField = viewPager.getClass().getDeclaredField("mRightEdge");
			if (rightEdgeField != null) {
				rightEdgeField.setAccessible(true);
				rightEdgeEffect = (EdgeEffect) rightEdgeField.get(viewPager);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		adapter = new GuideFragmentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Assumes three pages; any position other than 0, 1 or 2 leaves the dots
				// unchanged.
				switch (arg0) {
				case 0:
					updateDots(R.drawable.dots_selected,R.drawable.dots_unselected,R.drawable.dots_unselected);
					break;
				case 1:
					updateDots(R.drawable.dots_unselected,R.drawable.dots_selected,R.drawable.dots_unselected);
					break;
				case 2:
					updateDots(R.drawable.dots_unselected,R.drawable.dots_unselected,R.drawable.dots_selected);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// A right edge glow that is still animating when the scroll state changes means
				// the pager was pulled beyond its last page, so the guide ends there.
				if (rightEdgeEffect != null && !rightEdgeEffect.isFinished()) {
					openActivityAndFinish(HomeActivity.class);
				}
			}
		});
	}

	@Override
	public void widgetClick(View v) {

	}
	/**
	 * 切换图片
	 */
	private void updateDots(int r1, int r2, int r3) {
		dot1.setImageResource(r1);
		dot2.setImageResource(r2);
		dot3.setImageResource(r3);
	}
}
