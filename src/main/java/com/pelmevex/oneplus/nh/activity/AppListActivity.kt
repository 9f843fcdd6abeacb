/*
 * Lets the user bind installed apps, or entries from AccessibilityHelper.keyMappings, to the mode
 * selected in currentType. Type 0 keeps a multi-app list, and types 1 to 4 each keep one slot.
 * onCreate wires the tabs, pager, letter side bar and three lists, then starts loadInstalledApps
 * off the main thread to build a pinyin-sorted list of user apps and post it to listAdapter.
 * Clicks on a row go through toggleSelection, which writes either to selectList (type 0,
 * reorderable by drag) or to singleAppInfos[type - 1]. suppressCheck and selectedView decide
 * whether checking a row unchecks the previous one. onDestroy strips icons and empty entries and
 * writes both lists back to AppListConfig.
 */
package com.pelmevex.oneplus.nh.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.tabs.TabLayout
import com.pelmevex.basewheel.base.BaseAdapter
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.data.AppInfo
import com.pelmevex.oneplus.nh.data.AppListConfig
import com.pelmevex.oneplus.nh.manager.WindowsHelper
import com.pelmevex.oneplus.nh.widget.PY.CharactersSideBar
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.launcher.AccessibilityHelper
import com.pelmevex.oneplus.nh.util.DragSortCallback
import app.ui.AccessibleAppAdapter
import app.ui.AppFirstCharComparator
import app.ui.AppListModeObserver
import app.ui.AppListRefreshListener
import app.ui.AppListTabListener
import app.ui.AppListTouchHelper
import app.ui.CharacterSideBarListener
import app.ui.SelectAppAdapter
import app.ui.TabPageChangeCallback
import app.ui.TypePagerAdapter
import app.main.base.core.widget.header.StickyHeaderAdapter
import app.main.base.core.widget.header.StickyHeaderDecoration
import app.pinyin.helper.core.PinyinTable
import app.pinyin.helper.core.PinyinUtils
import java.util.ArrayList
import java.util.Collections

class AppListActivity : BaseActivity() {

    /**
     * Shows all user apps with a check box and a "multiple" switch per row, and acts as the
     * sticky-header source for the main list.
     */
    lateinit var listAdapter: AppListAdapter
    /**
     * Shows the apps chosen for type 0, in selectList.list order, which drag-and-drop can change.
     */
    private lateinit var selectAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>

    /**
     * Items are (label, accessibility type) pairs, and the second value is what a slot's
     * accessibilityType is compared against.
     */
    lateinit var accessibilityAdapter: BaseAdapter<Pair<String, Int>>


    lateinit var itemTouchHelper: ItemTouchHelper
    /**
     * Row that last became selected. While suppressCheck is false, selecting another row unchecks
     * this one. It is lateinit, so every reader checks isInitialized first.
     */
    lateinit var selectedView: View

    /**
     * Working copies of the saved config. onDestroy writes them back, so edits here persist only
     * when the activity is destroyed.
     */
    var selectList = AppListConfig.appListConfig
    var singleAppInfos = AppListConfig.appSingleConfig

    private val typeNames = arrayOf<String>(
        "应用悬浮窗",
        "小球上滑",
        "小球下滑",
        "小球左移",
        "小球右移"
    )

    /**
     * Index of the active mode into typeNames. For types 1 to 4 the slot used is
     * singleAppInfos[type - 1], so type 3 reads and writes singleAppInfos[2].
     */
    val currentType = MutableLiveData<Int>().apply {
        //0表示应用悬浮窗 1表示小球上滑 2表示小球下滑 3表示小球左移 4表示小球右移
        value = 0
    }

    /**
     * While true, checking a row leaves the other rows alone. When false, each check handler
     * clears the check box and switch on selectedView first, so only one row stays selected.
     */
    var suppressCheck = true;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_activity)
        // AppListModeObserver receives every change of currentType for as long as this activity is
        // alive.
        currentType.observe(this, AppListModeObserver(this))
        findViewById<TabLayout>(R.id.tab_type).also { tabLayout ->
            typeNames.forEach {
                // The second argument is true only for the first tab added, so the first mode
                // starts selected.
                tabLayout.addTab(
                    findViewById<TabLayout>(R.id.tab_type).newTab().apply {
                        text = it

                    },
                    tabLayout.tabCount == 0
                )
                tabLayout.addOnTabSelectedListener(AppListTabListener(tabLayout, this))
            }
        }
        findViewById<ViewPager2>(R.id.viewPager).adapter = TypePagerAdapter(this)
        findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(
            TabPageChangeCallback(
                this
            )
        )
        // Starts on page 0 to match the initial currentType value of 0.
        findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(0)
        findViewById<CharactersSideBar>(R.id.mCharactersSideBar).setPosition(0)
        // The side bar shows the touched letter in this TextView, and CharacterSideBarListener
        // receives each letter change.
        findViewById<CharactersSideBar>(R.id.mCharactersSideBar).setTextDialog(
            findViewById<TextView>(R.id.tv_character)
        )
        findViewById<CharactersSideBar>(R.id.mCharactersSideBar).setOnTouchingLetterChangedListener(
            CharacterSideBarListener(this)
        )

        listAdapter = AppListAdapter(R.layout.item_choose_app)
        // items is cleared before the converter is set, so the list stays empty until
        // loadInstalledApps posts its result.
        listAdapter.apply {
            items.clear()
            converter = { viewHolder, item, _ ->

                viewHolder.itemView.findViewById<ImageView>(R.id.iv_icon).setImageDrawable(item.icon)
                viewHolder.itemView.findViewById<TextView>(R.id.tv_name).text = item.name
                viewHolder.itemView.findViewById<TextView>(R.id.tv_pkg_name).text = item.packageName

                when {
                    // Type 0: a row counts as checked when its package is already in selectList,
                    // and the switch then mirrors that entry's isMultiple.
                    currentType.value == 0 -> {
                        val appInfo = selectList.list.find {
                            it.packageName == item.packageName
                        }
                        if (appInfo != null) {
                            viewHolder.itemView.findViewById<SwitchMaterial>(R.id.sw_multi).isChecked = appInfo.isMultiple
                            viewHolder.itemView.findViewById<MaterialCheckBox>(R.id.cb_check).isChecked = true
                        } else {
                            viewHolder.itemView.findViewById<SwitchMaterial>(R.id.sw_multi).isChecked = false
                            viewHolder.itemView.findViewById<MaterialCheckBox>(R.id.cb_check).isChecked = false
                        }
                    }

                    currentType.value in 1..4 -> {
                        // Types 1 to 4: only the app whose package matches the mode's slot is
                        // checked. Binding that row also makes it selectedView, so the next
                        // selection can uncheck it.
                        val result = singleAppInfos[currentType.value!! -1].packageName == item.packageName
                        viewHolder.itemView.findViewById<SwitchMaterial>(R.id.sw_multi).isChecked = false
                        if (result) {
                            selectedView = viewHolder.itemView
                            viewHolder.itemView.findViewById<SwitchMaterial>(R.id.sw_multi).isChecked =
                                singleAppInfos[currentType.value!! -1].isMultiple
                        }
                        viewHolder.itemView.findViewById<MaterialCheckBox>(R.id.cb_check).isChecked = result
                    }
                }

                viewHolder.itemView.setOnClickListener {
                    viewHolder.itemView.findViewById<MaterialCheckBox>(R.id.cb_check).apply {
                        isChecked = !isChecked
                    }
                    viewHolder.itemView.findViewById<SwitchMaterial>(R.id.sw_multi).isChecked =
                        false

                    if (!suppressCheck) {
                        // Only done when a different row was selected earlier. The switch is
                        // cleared inside try because rows without one, such as accessibility rows,
                        // may hold selectedView.
                        if (::selectedView.isInitialized && selectedView != viewHolder.itemView) {
                            selectedView.findViewById<MaterialCheckBox>(R.id.cb_check).isChecked =
                                false
                            try {
                                selectedView.findViewById<SwitchMaterial>(R.id.sw_multi).isChecked =
                                    false
                            } catch (e: Throwable) {

                            }
                        }
                        selectedView = viewHolder.itemView
                    }

                    // toggleSelection reads the check box and switch states set above, so it must
                    // run after them.
                    toggleSelection(item, viewHolder.itemView)

                }
                viewHolder.itemView.findViewById<MaterialCheckBox>(R.id.cb_check)
                    .setOnClickListener {
                        if (!suppressCheck) {
                            if (::selectedView.isInitialized && selectedView != viewHolder.itemView) {
                                selectedView.findViewById<MaterialCheckBox>(R.id.cb_check).isChecked =
                                    false
                                try {
                                    selectedView.findViewById<SwitchMaterial>(R.id.sw_multi).isChecked =
                                        false
                                } catch (e: Throwable) {

                                }
                            }
                            selectedView = viewHolder.itemView
                        }
                        viewHolder.itemView.findViewById<SwitchMaterial>(R.id.sw_multi).isChecked =
                            false
                        toggleSelection(item, viewHolder.itemView)
                    }
                viewHolder.itemView.findViewById<SwitchMaterial>(R.id.sw_multi)
                    .setOnClickListener {
                        // Turning on "multiple" also selects the app
                        if (it.findViewById<SwitchMaterial>(R.id.sw_multi).isChecked) {
                            if (!suppressCheck) {
                                if (::selectedView.isInitialized && selectedView != viewHolder.itemView) {
                                    selectedView.findViewById<MaterialCheckBox>(R.id.cb_check).isChecked =
                                        false
                                    try {
                                        selectedView.findViewById<SwitchMaterial>(R.id.sw_multi).isChecked =
                                            false
                                    } catch (e: Throwable) {

                                    }
                                }
                                selectedView = viewHolder.itemView
                            }
                            viewHolder.itemView.findViewById<MaterialCheckBox>(R.id.cb_check).isChecked = true
                        }
                        // Runs for both switch directions. When the switch is turned off, the
                        // check box stays as it was, and toggleSelection just stores isMultiple =
                        // false for a checked row.
                        toggleSelection(item, viewHolder.itemView)
                    }
            }
        }

        selectAdapter = SelectAppAdapter(this)

        findViewById<RecyclerView>(R.id.mSelectRecyclerView).adapter = selectAdapter
        // Drag-sorting moves entries inside selectList.list itself, so the order the user drags is
        // the order that is saved.
        val callback = DragSortCallback(
            this, selectAdapter,
            selectList.list, findViewById<RecyclerView>(R.id.mSelectRecyclerView).layoutManager
        )
        itemTouchHelper = AppListTouchHelper(this, callback)
        itemTouchHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.mSelectRecyclerView))
        selectAdapter.notifyDataSetChanged()

        findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).setOnRefreshListener(
            AppListRefreshListener(
                this
            )
        )
        findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            adapter = listAdapter
            layoutManager = LinearLayoutManager(this@AppListActivity)
            addItemDecoration(
                StickyHeaderDecoration(
                    listAdapter
                )
            )
        }
        // The spinner is shown at once and is cleared by loadInstalledApps when its main-thread
        // update runs.
        findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).apply {
            isRefreshing = true
            GlobalScope.launch {
                loadInstalledApps()
            }

        }


        accessibilityAdapter = AccessibleAppAdapter(R.layout.item_accessibility)
        accessibilityAdapter.apply {

            items.addAll(AccessibilityHelper.keyMappings)

            converter = { viewHolder, item, index ->
                viewHolder.itemView.findViewById<TextView>(R.id.tv_accessibility).text = item.first
                val appInfo = kotlin.runCatching { singleAppInfos[currentType.value!! -1] }.getOrNull()
                Log.i("initAccessibilityRecyclerView" , "currentType.value:${currentType.value} appSingleConfig:${singleAppInfos.size} \n appSingleConfig:$appInfo")
                val result = kotlin.runCatching {
                    singleAppInfos[currentType.value!! -1].accessibilityType == item.second
                }.getOrElse {
                    false
                }

                if(result){
                    // Binding the row that matches the slot makes it selectedView, so a later
                    // selection in either list can uncheck it.
                    selectedView = viewHolder.itemView
                }

                viewHolder.itemView.findViewById<MaterialCheckBox>(R.id.cb_check).setOnClickListener(null)
                viewHolder.itemView.findViewById<MaterialCheckBox>(R.id.cb_check).isChecked = result

                viewHolder.itemView.findViewById<MaterialCheckBox>(R.id.cb_check)
                    .setOnClickListener {
                        // Only applied while single selection is active. Checking stores an
                        // AppInfo with isAccessibility and this entry's type and label, and
                        // unchecking stores an AppInfo with an empty package name, which empties
                        // the slot.
                        if (!suppressCheck) {
                            if (::selectedView.isInitialized && selectedView != viewHolder.itemView) {
                                selectedView.findViewById<MaterialCheckBox>(R.id.cb_check).isChecked =
                                    false
                                try {
                                    selectedView.findViewById<SwitchMaterial>(R.id.sw_multi).isChecked =
                                        false
                                } catch (e: Throwable) {

                                }
                            }
                            selectedView = viewHolder.itemView
                            if (viewHolder.itemView.findViewById<MaterialCheckBox>(R.id.cb_check).isChecked) {
                                val appInfo = AppInfo().apply {
                                    isAccessibility = true
                                    accessibilityType = item.second
                                    name = item.first
                                }
                                singleAppInfos[currentType.value!! -1] = appInfo
                            } else {
                                singleAppInfos[currentType.value!! -1] = AppInfo(packageName = "")
                            }
                            // Redraws the pager pages so they reflect the new slot content.
                            findViewById<ViewPager2>(R.id.viewPager).adapter?.notifyDataSetChanged()
                        }
                    }
            }
        }

        findViewById<RecyclerView>(R.id.recycler_view_accessibility).adapter =
            accessibilityAdapter

        // The up arrow is handled in onOptionsItemSelected, which finishes the activity.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        MobclickAgent.onEvent(this, "um_event_bind_app")
    }


    /**
     * Runs on a background coroutine and touches views only through runOnUiThread or a
     * Main-dispatcher launch. A failure to query packages yields an empty list, not a crash.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun loadInstalledApps() {
        // Refills selectList.list from the stored config and redraws the selected strip before the
        // slow package scan starts.
        runOnUiThread {
            selectList.list.clear()
            selectList.list.addAll(AppListConfig.appListConfig.list)
            selectAdapter.notifyDataSetChanged()
        }
        val apps = try {
            packageManager.getInstalledPackages(0).map { packageInfo ->
                AppInfo().apply {
                    packageName = packageInfo.packageName
                    val info = packageInfo.applicationInfo
                    name = info.loadLabel(packageManager).toString()
                    icon = info.loadIcon(packageManager)
                    // FLAG_SYSTEM is bit 0, so masking with it gives 0 or 1, and isUser is true
                    // exactly when the system bit is clear. Only those apps are kept below.
                    isUser = (packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 1
                }

            }
        } catch (e: Exception) {
            ArrayList<AppInfo>()
        }
        val sourceList = apps.filter {
            it.isUser
        }

        // Convert each label to pinyin and record the upper-case initials used for sorting and the side bar
        val appList = sourceList.onEach { data ->
            data.zh().also { string ->
                val pinArr = CharArray(string.length)
                val pinStr = StringBuilder()
                var firstChar = '#'
                var j = 0
                // Example: for a label "3d", '3' and 'd' fall outside the pinyin branch and stay
                // as they are. That gives firstChar '3', firstChars "3D" and pinyins "3d", and the
                // header shows '#'.
                pinArr.forEachIndexed { index, _ ->
                    val ch = string[j]
                    j++
                    val pinyin = if (ch in '\u4e00'..'\u9fa5' && PinyinUtils.indexOf(ch) > 0 || ch == '\u3007'
                    ) {
                        if (ch == '\u3007') "LING" else PinyinTable.table[PinyinUtils.indexOf(ch)]
                    } else {
                        ch.toString()
                    }
                    if (index == 0) {
                        firstChar = pinyin.firstOrNull()?.let {
                            // Subtracting 32 turns ASCII lower case into upper case, so 'b' (98)
                            // becomes 'B' (66). Any other first character, including a digit, is
                            // kept unchanged.
                            if (it in 'a'..'z') it - 32 else it
                        } ?: '#'
                    }
                    pinArr[index] =
                        pinyin.firstOrNull() ?.let { if (it in 'a'..'z') it - 32 else it } ?: '#'
                    pinStr.append(pinyin)
                }
                data.firstChar = firstChar
                data.firstChars = String(pinArr)
                data.pinyins = pinStr.toString()
                data.pinyinsTotalLength = data.pinyins.length
            }
        }.toMutableList()
        if (appList.size > 1)
            // Sorts on the fields set above. Lists with zero or one entry are left unsorted.
            Collections.sort(appList, AppFirstCharComparator())

        // The adapter's items are replaced on the main thread, where the list reads them. This
        // ends the refresh and disables pull-to-refresh, so the list is loaded once per activity.
        GlobalScope.launch(Dispatchers.Main) {
            listAdapter.items.clear()
            listAdapter.items.addAll(appList)
            listAdapter.notifyDataSetChanged()
            findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).apply {
                isRefreshing = false
                isEnabled = false
            }
        }

    }

    /**
     * Saves the row's current check-box and switch state for the active mode. Callers must update
     * those views first, since this reads them rather than tracking state itself.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun toggleSelection(item: AppInfo, view: View) {
        if (currentType.value == 0) {
            if (view.findViewById<MaterialCheckBox>(R.id.cb_check).isChecked) {
                // Matching is by package name, so checking an app already in the list only updates
                // its isMultiple flag and never adds a duplicate.
                val info = selectList.list.find {
                    it.packageName == item.packageName
                }
                if (info != null) {
                    info.isMultiple =
                        view.findViewById<SwitchMaterial>(R.id.sw_multi).isChecked
                } else {
                    item.isMultiple =
                        view.findViewById<SwitchMaterial>(R.id.sw_multi).isChecked
                    selectList.list.add(item)
                }

            } else {
                // Removes every entry with this package name, so unchecking clears duplicates too.
                selectList.list.removeIf {
                    it.packageName == item.packageName
                }
            }
            selectAdapter.notifyDataSetChanged()
        } else {
            when (currentType.value) {
                1,2,3,4 -> {
                    if (view.findViewById<MaterialCheckBox>(R.id.cb_check).isChecked) {
                        view.findViewById<SwitchMaterial>(R.id.sw_multi).isChecked.let {
                            item.isMultiple = it
                        }
                        // The slot stores this row's AppInfo object itself, with isMultiple copied
                        // from the switch.
                        singleAppInfos[currentType.value!! -1] = item
                    } else {
                        // An AppInfo with an empty package name marks the slot as unset. onDestroy
                        // does not remove these from singleAppInfos, so all four slots keep their
                        // positions.
                        singleAppInfos[currentType.value!! -1] = AppInfo(packageName = "")
                    }

                    findViewById<ViewPager2>(R.id.viewPager).adapter?.notifyDataSetChanged()


                }
            }

        }

    }

    /**
     * Entries with a null or empty package name are dropped from the multi list only. Icons are
     * cleared on both lists before they are handed to AppListConfig, so no drawable is stored.
     */
    override fun onDestroy() {
        super.onDestroy()

        selectList.list.removeIf {
            it.packageName.isNullOrEmpty()
        }
        selectList.list.forEach {
            it.icon = null
        }
        AppListConfig.appListConfig = selectList

        singleAppInfos.forEach {
            it.icon = null
        }
        AppListConfig.appSingleConfig = singleAppInfos

        // Called after both configs are stored, so initFunctionView runs against the updated
        // lists.
        WindowsHelper.initFunctionView()

    }

    class HeaderViewHolder(parent: ViewGroup, itemView: View) :
        RecyclerView.ViewHolder(itemView)

    inner class AppListAdapter(
        layoutId: Int,
    ) : BaseAdapter<AppInfo>(layoutId), StickyHeaderAdapter<RecyclerView.ViewHolder> {

        override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return HeaderViewHolder(
                parent,
                LayoutInflater.from(parent.context).inflate(R.layout.item_header_view, parent, false)
            )
        }

        /**
         * Moves the side bar's highlight to the letter of the section the list is scrolled to.
         */
        override fun scrollToLetter(letter: Char) {
            findViewById<CharactersSideBar>(R.id.mCharactersSideBar).setPosition(letter.toString())
        }

        @SuppressLint("SetTextI18n")
        override fun onBindHeaderViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            // firstChar is already upper-cased by loadInstalledApps, so the regex passes only A to
            // Z, and digits, symbols and other characters all share the '#' header.
            val item = items[position].firstChar
            val string = item.toString()
            viewHolder.itemView.findViewById<TextView>(R.id.tv_header).apply {

                text = if (Regex("[a-zA-Z]+").matches(string)) {
                    item
                } else {
                    '#'
                }.toString()
            }
        }

        /**
         * Rows with the same id share one sticky header, and the id is the character's code. 'B'
         * gives 66 and any non-letter gives '#', which is 35.
         */
        override fun getHeaderId(position: Int): Long {
            val item = items[position].firstChar

            return (if (Regex("[a-zA-Z]+").matches(item.toString())) {
                item
            } else '#').code.toLong()
        }

    }

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK is needed so the activity can be started from a context that is
         * not an Activity, such as a service.
         */
        fun start(context: Context) {
            val intent = Intent(context, AppListActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home (up) button closes the activity. Every item is still passed to the
            // superclass afterwards.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
