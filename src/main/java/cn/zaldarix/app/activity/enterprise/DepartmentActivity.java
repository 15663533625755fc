/*
 * Lets the user pick a department from a list, and closes on a pick or on back. onCreate fills
 * departments with eight local sample names and then builds the adapter over that list, so
 * loadDepartments must run before setupViews. A tap checks the row, stores its name in
 * selectedDept and finishes the activity.
 */
package cn.zaldarix.app.activity.enterprise;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.DepartmentAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.manager.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功 能 选择部门
 */
public class DepartmentActivity extends BaseActivity implements OnItemClickListener {

    @Bind(R.id.department_all_name)
    TextView department_all_name;
    @Bind(R.id.department_recyclerview)
    RecyclerView mRecyclerView;

    private DepartmentAdapter adapter;
    private String selectedDept = "";
    private List<String> departments;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_department;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        readIntentExtras();
        loadDepartments();
        setupViews();
    }

    private void readIntentExtras() {

    }

    /**
     * 初始化部门列表
     */
    private void setupViews() {
        // -1 means no row starts checked; departments must already be non-null at this point.
        adapter = new DepartmentAdapter(this, departments, this, -1);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void widgetClick(View v) {
    }

    /**
     * 加载可选部门信息
     */
    private void loadDepartments() {
        departments = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // The index is appended twice, so i = 3 yields the suffix 33.
            departments.add("宣传部" + i + i);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        adapter.setCheckedPosition(position);
        // position indexes departments directly, which works because the adapter was built over
        // this same list.
        selectedDept = departments.get(position);
        onBack();
    }

    @OnClick(R.id.department_back)
    void onBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBack();
    }
}
