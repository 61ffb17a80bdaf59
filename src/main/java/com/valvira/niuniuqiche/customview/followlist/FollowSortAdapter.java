/*
 * Backs a contact list whose rows are grouped by the first letter of each item's sort letters,
 * with an optional selection mode. convertView draws each row: the first row of a letter run gets
 * a header such as "A(5)", a divider is shown unless the next row starts a new run, and on the
 * three CONTACTS_QCY_ADD/DEL/SEARCH pages it also draws a per-row checkbox and a per-letter
 * select-all checkbox. Selections live in shared id-keyed maps: mSelectGroupUserStates (chosen
 * users), mCurrentListUserStates (chosen users tracked for the current list) and mGroupUserStates
 * (users already in the group, which cannot be chosen). Every select or deselect path updates the
 * first two maps together, then redraws, and most of them notify the listener.
 */
package com.valvira.niuniuqiche.customview.followlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.customview.NNUserInfoCellCacheView;
import com.valvira.niuniuqiche.interfaces.ISelectUserChengeListener;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用户联系人adapter
 */

public class FollowSortAdapter extends WNBaseAdapter<FollowSortModel> implements SectionIndexer {

    /**
     * Scratch fields reused by isSelectAll and getCurListSelectedCount while looping; they hold no
     * state between calls.
     */
    private NNUserInfo _userInfo, _userInfo1;
    /**
     * Built once per adapter, so every header view bound by this adapter shares the same two
     * LayoutParams objects.
     */
    private LinearLayout.LayoutParams layoutParam31, layoutParam48;
    /**
     * 所在页面
     */
    private String mByPage;
    /**
     * 按当前分组人的选中状态
     */
    public Map<Integer, Boolean> mCurrentListUserStates = new HashMap<>();

    //当前分组人列表所选中的人的数量
    private int curListSelectedCount;
    /**
     * 以选择的人员列表
     */
    public Map<Integer, Boolean> mSelectGroupUserStates = new LinkedHashMap<>();
    //我的分组已经选中人员状态
    private Map<Integer, Boolean> mGroupUserStates;
    /**
     * Scratch reference used only inside getCurListSelectedCount's loop.
     */
    private FollowSortModel _sortModel;
    /**
     * Recomputed by calculateSelectedMembers; stays stale until that method is called again.
     */
    public int selectedMembers = 0;

    /**
     * Ids, as decimal strings, whose user info must be reloaded from UsersCacheHelper on their
     * next bind; each id is removed after one reload.
     */
    private Set<String> modifyIds = new HashSet<>();

    // 是否是按时间排序
    private boolean sortByDate = false;

    /**
     * Reused by getSelectUserNameList, which clears it on every call, so an earlier returned list
     * changes too.
     */
    private List<String> userNames;

    public FollowSortAdapter(Context context, List<FollowSortModel> list, int layoutItemId) {
        super(context, list, layoutItemId);
        initLayoutParams();
    }

    public FollowSortAdapter(Context context, List<FollowSortModel> list, int layoutItemId, String mByPage) {
        super(context, list, layoutItemId);
        this.mByPage = mByPage;
        initLayoutParams();
    }

    public FollowSortAdapter(Context context, List<FollowSortModel> list, int layoutItemId, String mByPage, Map<Integer, Boolean> mGroupUserStates) {
        super(context, list, layoutItemId);
        this.mByPage = mByPage;
        this.mGroupUserStates = mGroupUserStates;
        initLayoutParams();
    }

    /**
     * Stores a shallow clone, so later adds or removes on the caller's list do not reach the
     * adapter; a null list is ignored and no redraw happens.
     */
    public void setAdapterList(ArrayList<FollowSortModel> list) {
        if (list != null) {
            this.mDatas = (ArrayList<FollowSortModel>) list.clone();
            notifyDataSetChanged();
        }
    }

    public void clearAdapterList() {
        if (this.mDatas != null) {
            this.mDatas.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 31dp is the header height for plain lists; convertView switches to 48dp in selection mode so
     * the select-all checkbox fits.
     */
    private void initLayoutParams() {
        layoutParam31 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 31.0F));
        layoutParam48 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 48.0F));
    }

    private ISelectUserChengeListener iSelectUserChengeListener;

    public void setISelectUserChengeListener(ISelectUserChengeListener iSelectUserChengeListener) {
        this.iSelectUserChengeListener = iSelectUserChengeListener;
    }

    @Override
    public void convertView(final WNViewHolder holder, final FollowSortModel model, final int position) {
        try {
            // Ids queued with addModifyId are swapped for the cached user before anything is
            // drawn; a non-numeric id is only dequeued, and any exception is printed so the row
            // still renders.
            final String keyId = "" + model.getNnUserInfo().getId();
            if (modifyIds.contains(keyId)) {
                if (!TextUtils.isEmpty(keyId) && TextUtils.isDigitsOnly(keyId)) {
                    model.setNnUserInfo(UsersCacheHelper.getInstance().getUserById(Integer.parseInt(keyId), mContext));
                }
                modifyIds.remove(keyId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rows are recycled, so the header is hidden and its click listener cleared first; only
        // the first row of a letter run turns them back on.
        final LinearLayout fci_py_title_layout = (LinearLayout) holder.getView(R.id.tv_title_layout);
        fci_py_title_layout.setOnClickListener(null);
        final TextView fci_py_contacts_title = (TextView) holder.getView(R.id.tv_titile);
        final View tv_user_line = holder.getView(R.id.tv_user_line);
        fci_py_title_layout.setVisibility(View.GONE);
        fci_py_contacts_title.setVisibility(View.GONE);
        // Section is the raw first character code, for example 'B' gives 66;
        // getPositionForSection(66) finds the first row whose uppercased letter is 'B', so only
        // that row gets the header. Date sorting turns headers off.
        final int section = getSectionForPosition(position);
        if (position == getPositionForSection(section) && !sortByDate) {
            fci_py_title_layout.setVisibility(View.VISIBLE);
            fci_py_title_layout.setOrientation(LinearLayout.VERTICAL);
            fci_py_title_layout.setLayoutParams(layoutParam31);
            fci_py_title_layout.setBackgroundColor(0xfff3fafe);
            fci_py_contacts_title.setVisibility(View.VISIBLE);
            // Counts rows from here while the letter matches; for example, rows 3 to 5 start with
            // 'C' and row 6 with 'D', so the title is "C(3)".
            int num = getPositionForSectionCount(position, section);
            //显示A(x)的样式，x表示这个A标题下用户的数量
            String titleShowText = model.getSortLetters().substring(0, 1) + "(" + num + ")";
            fci_py_contacts_title.setText(titleShowText);
            //标题文字颜色
            fci_py_contacts_title.setTextColor(mContext.getResources().getColor(R.color.sort_list_title1));
        }

        //获取下一个位置
        int nextPosition = position + 1;
        //如果下一个位置在有效范围内
        if (nextPosition < mDatas.size()) {
            //获取下个位置所在标题在列表中的位置，其实就是获取下个条目所在的字母列表中的位置
            if (nextPosition == getPositionForSection(getSectionForPosition(nextPosition)) && !sortByDate) {
                //标题，则隐藏底部线条
                tv_user_line.setVisibility(View.GONE);
            } else {
                //否则用户项显示底部线条
                tv_user_line.setVisibility(View.VISIBLE);
            }
        }
        // Without user info the cell is not re-rendered and keeps whatever a recycled view last
        // showed.
        NNUserInfoCellCacheView userInfoCellCacheView = (NNUserInfoCellCacheView) holder.getView(R.id.user_cell);
        NNUserInfo nnUserInfo = model.getNnUserInfo();
        if (nnUserInfo != null) {
            userInfoCellCacheView.renderDataToView(nnUserInfo);
        }

        //判断是否显示勾选框
        if (TextUtils.isEmpty(mByPage)
                || mByPage.equals("CONTACTS_QCY") ||
                !(mByPage.equals("CONTACTS_QCY_ADD")
                        || mByPage.equals("CONTACTS_QCY_DEL") || mByPage.equals("CONTACTS_QCY_SEARCH"))) {
            // Only CONTACTS_QCY_ADD, CONTACTS_QCY_DEL and CONTACTS_QCY_SEARCH continue past this
            // point; any other page, an empty page name or plain CONTACTS_QCY shows no checkboxes.
            return;
        }

        final CheckBox fci_py_item_cb = (CheckBox) holder.getView(R.id.fci_py_item_cb);
        CheckBox fci_user_item_cb = (CheckBox) holder.getView(R.id.fci_user_item_cb);

        fci_py_title_layout.setLayoutParams(layoutParam48);
        fci_user_item_cb.setVisibility(View.VISIBLE);
        fci_py_item_cb.setVisibility(View.VISIBLE);

        // Sets the select-all box from the current maps before any listener is attached, so
        // binding never triggers a selection change.
        getSelectAllByPinYin(position, section, fci_py_item_cb);

        fci_py_item_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles before its click listener runs, so !isChecked() is the state
                // before the tap: true means the letter was fully selected and its rows are now
                // deselected.
                selectGroupForPinyinUser(position, section, !fci_py_item_cb.isChecked());
            }
        });
        //全选点击事件
        fci_py_title_layout.setTag(fci_py_item_cb.isChecked());
        fci_py_title_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean state = (boolean) v.getTag();
                selectGroupForPinyinUser(position, section, state);
            }
        });
        // 设置选中图标
        if (mGroupUserStates != null) {
            // Users already in the group get the disabled icon and cannot be toggled; all others
            // get the normal drawable and are reset to unchecked, because a recycled box may still
            // be checked.
            if (mGroupUserStates.get(nnUserInfo.id) != null) {
                //已在分组中的用户显示不可选图标
                fci_user_item_cb.setButtonDrawable(R.drawable.btn_receive_d);
                //不可设置
                fci_user_item_cb.setEnabled(false);
            } else {
                fci_user_item_cb.setButtonDrawable(R.drawable.cb_group_user_list);
                fci_user_item_cb.setChecked(false);
                fci_user_item_cb.setEnabled(true);
            }
        } else {
            fci_user_item_cb.setButtonDrawable(R.drawable.cb_group_user_list);
            fci_user_item_cb.setChecked(false);
            fci_user_item_cb.setEnabled(true);
        }
        // A user is shown checked only when chosen and not already in the group.
        if (mSelectGroupUserStates.get(nnUserInfo.id) != null) {
            if (mGroupUserStates != null) {
                if (mGroupUserStates.get(nnUserInfo.id) == null) {
                    if (mSelectGroupUserStates.get(nnUserInfo.id) != null) {
                        fci_user_item_cb.setChecked(true);
                    }
                }
            } else {
                if (mSelectGroupUserStates.get(nnUserInfo.id) != null) {
                    fci_user_item_cb.setChecked(true);
                }
            }
        }
        fci_user_item_cb.setTag(nnUserInfo);
        //这个窗口，不是用户信息窗口，是右边的勾选窗口
        fci_user_item_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    NNUserInfo user = (NNUserInfo) v.getTag();
                    selectUser(user);
                }
            }
        });
    }

    /**
     * Toggles one user: a chosen user is removed from both selection maps, otherwise added to both
     * with true. Then it redraws and notifies the listener.
     */
    public void selectUser(NNUserInfo user) {
        if (mSelectGroupUserStates.get(user.id) != null) {
            if (mSelectGroupUserStates.get(user.id) == null) {
                mSelectGroupUserStates.put(user.id, true);
                mCurrentListUserStates.put(user.id, true);
            } else {
                mSelectGroupUserStates.remove(user.id);
                mCurrentListUserStates.remove(user.id);
            }
        } else {
            mSelectGroupUserStates.put(user.id, true);
            mCurrentListUserStates.put(user.id, true);
        }
        notifyDataSetChanged();
        if (iSelectUserChengeListener != null) {
            iSelectUserChengeListener.onChenged();
        }
    }

    /**
     * 设置已选择的人员状态
     *
     * @param selectGroupUserStates
     */
    public void setmSelectGroupUserStates(Map<Integer, Boolean> selectGroupUserStates) {
        // Keeps the caller's map itself as the selection store, so later changes on either side
        // are shared.
        this.mSelectGroupUserStates = selectGroupUserStates;
        notifyDataSetChanged();
        if (iSelectUserChengeListener != null) {
            iSelectUserChengeListener.onChenged();
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        // Uses the first character as-is, not uppercased; an empty value yields section 0.
        String sortStr = mDatas.get(position).getSortLetters();
        if (TextUtils.isEmpty(sortStr)) {
            return 0;
        }
        return sortStr.charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan over all rows on every call. Rows with empty sort letters are matched as
        // '#'. Returns -1 when no row starts with the section.
        for (int i = 0, datasCount = getCount(); i < datasCount; i++) {
            String sortStr = mDatas.get(i).getSortLetters();
            char firstChar;
            if (!TextUtils.isEmpty(sortStr)) {
                firstChar = sortStr.toUpperCase().charAt(0);
            } else {
                firstChar = '#';
            }
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section array is given, so any fast-scroll index built from SectionIndexer has no
        // labels.
        return null;
    }

    /**
     * Assumes position is the start of a run; it counts only contiguous rows and stops at the
     * first different letter. Every row must have non-empty sort letters or charAt(0) throws.
     */
    public int getPositionForSectionCount(int position, int section) {
        int ct = 0;
        for (int i = position, datasCount = getCount(); i < datasCount; i++) {
            char firstChar = mDatas.get(i).getSortLetters().toUpperCase().charAt(0);
            if (firstChar == section) {
                ct += 1;
            } else {
                break;
            }
        }
        return ct;
    }

    //全选
    public void selectGroupForPinyinUser(int position, int section, boolean clickState) {
        for (int i = position, datasCount = getCount(); i < datasCount; i++) {
            char firstChar = mDatas.get(i).getSortLetters().toUpperCase().charAt(0);
            if (firstChar == section) {
                int userId = mDatas.get(i).getNnUserInfo().id;
                if (clickState) {
                    if (mGroupUserStates != null) {
                        if (mGroupUserStates.get(userId) == null) {
                            mSelectGroupUserStates.remove(userId);
                            mCurrentListUserStates.remove(userId);
                        }
                    } else {
                        mSelectGroupUserStates.remove(userId);
                        mCurrentListUserStates.remove(userId);
                    }
                } else {
                    if (mGroupUserStates != null) {
                        if (mGroupUserStates.get(userId) == null) {
                            mSelectGroupUserStates.put(userId, true);
                            mCurrentListUserStates.put(userId, true);
                        }
                    } else {
                        mSelectGroupUserStates.put(userId, true);
                        mCurrentListUserStates.put(userId, true);
                    }
                }
            } else {
                break;
            }
        }
        notifyDataSetChanged();
        if (iSelectUserChengeListener != null) {
            iSelectUserChengeListener.onChenged();
        }
    }

    /**
     * isSelect ends false if any user in the run is neither chosen nor already in the group. sele
     * ends true if at least one user is not already in the group. For example, a run of two users,
     * both already in the group, leaves isSelect true and sele false, so the box is checked but
     * disabled.
     */
    public void getSelectAllByPinYin(int position, int section, CheckBox fci_py_item_cb) {
        boolean isSelect = true;
        boolean sele = false;
        for (int i = position, datasCount = getCount(); i < datasCount; i++) {
            char firstChar = mDatas.get(i).getSortLetters().toUpperCase().charAt(0);
            if (firstChar == section) {
                int userId = mDatas.get(i).getNnUserInfo().id;
                // When mGroupUserStates is null, only chosen users count as selected; a null
                // selection map counts as nothing chosen.
                if (mSelectGroupUserStates != null && mGroupUserStates != null) {
                    if (mSelectGroupUserStates.get(userId) == null && mGroupUserStates.get(userId) == null) {
                        isSelect = false;
                    }
                } else if (mSelectGroupUserStates == null || mSelectGroupUserStates.get(userId) == null) {
                    isSelect = false;
                }
                if (mGroupUserStates != null) {
                    if (mGroupUserStates.get(userId) == null) {
                        sele = true;
                    }
                }else {
                    sele = true;
                }

            } else {
                break;
            }
        }
        //是否全部选中
        fci_py_item_cb.setChecked(isSelect);
        if (sele) {
            fci_py_item_cb.setButtonDrawable(R.drawable.cb_group_user_list);
            fci_py_item_cb.setEnabled(true);
        } else {
            fci_py_item_cb.setButtonDrawable(R.drawable.btn_receive_d);
            fci_py_item_cb.setEnabled(false);
        }
    }

    //判断是否全选
    public boolean isSelectAll() {
        // With no group map the answer is false. Equal sizes return true at once without checking
        // ids. Otherwise every row with user info must be in the group.
        boolean isSelect = mGroupUserStates != null;
        if (mGroupUserStates != null) {
            if (mGroupUserStates.size() == getCount()) {
                return isSelect;
            }
            for (FollowSortModel model : mDatas) {
                _userInfo1 = model.getNnUserInfo();
                if (_userInfo1 != null) {
                    if (mGroupUserStates.get(_userInfo1.id) == null) {
                        isSelect = false;
                        break;
                    }
                }
            }
        }
        return isSelect;
    }

    /**
     * Chooses every row not already in the group; with no group map it chooses every row. Unlike
     * selectUser, it does not notify the listener.
     */
    public void selectAllFilter() {
        if (mDatas == null) {
            return;
        }
        int datasCount = mDatas.size();
        if (datasCount <= 0) {
            return;
        }
        for (int i = 0; i < datasCount; i++) {
            if (mGroupUserStates == null) {
                mSelectGroupUserStates.put(mDatas.get(i).getNnUserInfo().id, true);
                mCurrentListUserStates.put(mDatas.get(i).getNnUserInfo().id, true);
            } else {
                int userId = mDatas.get(i).getNnUserInfo().id;
                if (mGroupUserStates.get(userId) == null) {
                    mSelectGroupUserStates.put(userId, true);
                    mCurrentListUserStates.put(userId, true);
                }
            }
        }
        notifyDataSetChanged();
    }

    //不全选
    public void unSelectAllFilter() {
        if (mDatas == null || mDatas.size() <= 0) {
            notifyDataSetChanged();
            return;
        }
        for (FollowSortModel model : mDatas) {
            if (mSelectGroupUserStates != null) {
                if (mSelectGroupUserStates.get(model.getNnUserInfo().id) != null) {
                    mSelectGroupUserStates.remove(model.getNnUserInfo().id);
                    mCurrentListUserStates.remove(model.getNnUserInfo().id);
                }
            } else {
                mSelectGroupUserStates.remove(model.getNnUserInfo().id);
                mCurrentListUserStates.remove(model.getNnUserInfo().id);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the current-list map from scratch: a row counts if its user is already in the group
     * or is chosen. For example, 3 grouped users plus 2 chosen users gives 5 entries.
     */
    public void setCurrentListSelectedOperation() {
        mCurrentListUserStates.clear();
        if (mDatas != null && mDatas.size() > 0) {
            for (FollowSortModel model : mDatas) {
                int userId = model.getNnUserInfo().id;
                if (mGroupUserStates != null && mGroupUserStates.get(userId) != null) {
                    mCurrentListUserStates.put(model.getNnUserInfo().id, true);
                }
                if (mSelectGroupUserStates != null && mSelectGroupUserStates.get(userId) != null) {
                    mCurrentListUserStates.put(model.getNnUserInfo().id, true);
                }
            }
        }
    }

    /**
     * Counts only rows already in the group, not newly chosen ones; it is 0 when there is no group
     * map.
     */
    public void calculateSelectedMembers() {
        selectedMembers = 0;
        int size = mDatas.size();
        for (int i = 0; i < size; i++) {
            if (mGroupUserStates != null && (mGroupUserStates.get(mDatas.get(i).getNnUserInfo().id) != null)) {
                selectedMembers++;
            }
        }
    }

    public void addModifyId(String keyId) {
        modifyIds.add(keyId);
    }

    /**
     * Collects at most four names of chosen users, in list order rather than in the order they
     * were chosen.
     */
    public List<String> getSelectUserNameList() {
        if (userNames == null) {
            userNames = new ArrayList<>();
        } else {
            userNames.clear();
        }
        if (mDatas != null) {
            int size = mDatas.size();
            for (int i = 0; i < size; i++) {
                NNUserInfo user = mDatas.get(i).getNnUserInfo();
                // Users not chosen are skipped, so the loop stops only after four names have been
                // found or the list ends.
                if (mSelectGroupUserStates.get(user.id) == null) {
                    continue;
                }
                if (mSelectGroupUserStates.get(user.id) != null) {
                    if (userNames.size() < 4) {
                        userNames.add(user.getName());
                    } else {
                        break;
                    }
                }
            }
        }
        return userNames;
    }

    /**
     * Counts list rows whose ids are keys in mCurrentListUserStates, so its value depends on
     * whether setCurrentListSelectedOperation or the select methods ran last.
     */
    public int getCurListSelectedCount() {
        curListSelectedCount = 0;
        if (mCurrentListUserStates != null && mDatas != null) {
            for (FollowSortModel model : mDatas) {
                _sortModel = model;
                _userInfo = _sortModel.getNnUserInfo();
                if (mCurrentListUserStates.containsKey(_userInfo.id)) {
                    curListSelectedCount++;
                }
            }
        }
        return curListSelectedCount;
    }

    public boolean isSortByDate() {
        return sortByDate;
    }

    /**
     * Changes header and divider drawing only; the rows are not re-sorted here and no redraw is
     * triggered.
     */
    public void setSortByDate(boolean sortByDate) {
        this.sortByDate = sortByDate;
    }
}
