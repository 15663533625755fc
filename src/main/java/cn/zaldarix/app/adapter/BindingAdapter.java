/*
 * Generic base for ListView adapters. For each new row, getView inflates the layout once, builds a
 * holder of the given class by reflection, lets the subclass fill in the holder's child views, and
 * stores the holder as the view's tag. Recycled rows reuse that tag, and the subclass then writes
 * the current item into the holder.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BindingAdapter<T, E> extends BaseAdapter {
	private List<T> items;
	private Context context;
	private Class<E> holderClass;
	private int layoutId;
	
	public BindingAdapter(List<T> list, Context context, Class<E> holderClass, int resLayoutId) {
		this.items = list;
		this.context = context;
		this.layoutId = resLayoutId;
		this.holderClass = holderClass;
	}
	
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows and getItem is never asked for a
		// row.
		return (items != null && items.size() > 0) ? items.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		E holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, layoutId, null);
			try {
				// The holder class needs an accessible no-argument constructor. If reflection
				// fails, the exception is only printed, the holder stays null, and the row is
				// returned without a tag or any binding.
				holder = createHolder(holderClass);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
			if (holder != null) {
				initItemViews(convertView, holder);
				convertView.setTag(holder);
			}
		} else {
			// A recycled view carries the holder set when it was inflated. If that creation
			// failed, the tag is null and the binding below is skipped.
			holder = (E) convertView.getTag();
		}
		T bean = items.get(position);
		if (holder != null) {
			bindItem(holder, bean);
		}
		return convertView;
	}
	
	//初始化holder上的testview，imageview等等
	protected abstract void initItemViews(View convertView, E holder);
	
	//给textview imageview等等控件赋值
	protected abstract void bindItem(E holder, T bean);
	
	
	// 每次都创建一个新的holder实例
	public <T> T createHolder(Class<T> holderClass) throws IllegalAccessException, InstantiationException {
		// Class.newInstance makes a fresh instance on every call. This method's own T shadows the
		// class's type parameter.
		T holder = holderClass.newInstance();
		return holder;
	}
}
