/*
 * Shows the user's accounts in two ways: a hierarchy in a tree view while the search box is empty,
 * and a flat list sorted by name and filtered once text is typed. Each time the view model's
 * account list emits, the observer rebuilds the tree roots in parentNodes and then resubmits the
 * sorted list to the adapter. Tapping an account stores it as the selected one and drops price
 * subscriptions. It then loads financial standing for that account in the background, and the
 * callback either commits the switch or restores the previous account id.
 */
package com.lanredor.arktrader.view.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.data.model.realm.UnPwRealm
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.data.repository.CashRequestRepository
import com.lanredor.arktrader.data.repository.CreditLoanRepository
import com.lanredor.arktrader.data.repository.FSRepository
import com.lanredor.arktrader.data.repository.GenericPolicyRepository
import com.lanredor.arktrader.data.repository.UnPwRepository
import com.lanredor.arktrader.databinding.AccountFragmentBinding
import com.lanredor.arktrader.interfaces.AccountCellClickListener
import com.lanredor.arktrader.utils.SoundManager
import com.lanredor.arktrader.view.adapter.AccountAdapter
import com.lanredor.arktrader.view.adapter.AccountViewBindingAdapter
import com.lanredor.arktrader.view.viewmodel.AccountViewModel
import io.github.dingyi222666.view.treeview.Branch
import io.github.dingyi222666.view.treeview.DataSource
import io.github.dingyi222666.view.treeview.DataSourceScope
import io.github.dingyi222666.view.treeview.Leaf
import io.github.dingyi222666.view.treeview.Tree
import io.github.dingyi222666.view.treeview.TreeView
import io.github.dingyi222666.view.treeview.buildTree
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AccountFragment : BaseFragment(), AccountCellClickListener {

    private lateinit var binding: AccountFragmentBinding
    lateinit var mAdapter: AccountAdapter
    private lateinit var viewModel: AccountViewModel
    /**
     * Roots of the account tree, rebuilt by createAccountTreeNew through getAllAncestorsNew.
     * createTree makes one top-level node per entry, and getSubBranches skips any account already
     * listed here so that a root never reappears as a child.
     */
    private var parentNodes: ArrayList<User> = arrayListOf()
    /**
     * Assigned only when at least one root was found; setupTreeView reads it, so it is called only
     * after this assignment.
     */
    private lateinit var treeData: Tree<DataSource<User>>

    companion object {
        fun newInstance(): AccountFragment {
            return AccountFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity?.let {
            setTitle(it.getString(R.string.accounts))
        }
        toolBar()?.text = getString(R.string.accounts)
        binding = AccountFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)[AccountViewModel::class.java]
        setupViews()
        setupObservers()
    }

    /**
     * mAdapter is set in setupViews, which runs from onViewCreated, so callers can check this
     * before touching the adapter.
     */
    val isAdapterInitialized: Boolean
        get() = ::mAdapter.isInitialized

    fun setupViews() = with(binding) {

        mAdapter = AccountAdapter(recyclerView = rvAccount, cellClickListener = this@AccountFragment)
        rvAccount.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(activity)
        rvAccount.layoutManager = linearLayoutManager
        rvAccount.adapter = mAdapter
        // With no item animator, submitList updates appear without change animations.
        rvAccount.itemAnimator = null

        val itemDecoration = DividerItemDecoration(
            rvAccount.context,
            linearLayoutManager.orientation
        )
        rvAccount.addItemDecoration(itemDecoration)

        searchAccounts.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // An empty or whitespace-only query shows the tree, and any other text shows the
                // filtered list. For example, "  " keeps the tree visible but is still passed to
                // the filter below.
                if (newText.isNullOrEmpty() || newText.isBlank()) {
                    treeview.visibility = View.VISIBLE
                    rvAccount.visibility = View.GONE
                } else {
                    treeview.visibility = View.GONE
                    rvAccount.visibility = View.VISIBLE
                }
                // A null query leaves the adapter's previous query unchanged while the filter
                // still runs with null.
                newText?.let {
                    mAdapter.query = it
                }
                mAdapter.filter.filter(newText)
                return false
            }

        })
    }

    private fun setupObservers() {
        // On every emission the tree is rebuilt before the list, and both use the same accounts.
        viewModel.accountsList.observe(viewLifecycleOwner) { accounts ->
            createAccountTreeNew(accounts)
            val sortedList = accountAccedingOrder(accounts)
            mAdapter.submitList(sortedList)
        }
    }

    private fun accountAccedingOrder(accounts: List<User>): List<User>{
        // sortedWith is stable, so accounts with equal userName keep their original relative
        // order.
        return accounts.sortedWith(compareBy { it.userName })
    }

    override fun onCellClickListener(user: User, position: Int) {

        if (GenericPolicyRepository.isEsoukEnabled()) {
            ATraderApp.mainActivity.drawerManager.removeSoukMenu()
        }

        // updateUnPw launches its work and returns at once, so the credential update runs
        // alongside the switch below.
        updateUnPw(user)

        // The new id is written before the fetch; onFailure writes the previous id back.
        ATraderApp.prefs.push("SELECTED_ACCOUNT_ID", user.id)
        JedisClient.unSubscribe()
        binding.progressBar.visibility = View.VISIBLE

        // The switch starts 500 ms after the tap, and the progress bar stays visible until either
        // callback hides it.
        CoroutineScope(Dispatchers.IO).launch {
            delay(500)

            // Captured before loggedInUserId is overwritten, so onFailure can roll back to it.
            val previousUserId = AppManager.getInstance().loggedInUserId
            AppManager.getInstance().loggedInUserId = user.id
            // Both repositories are marked as not fetched, so their data is no longer treated as
            // loaded for the new account.
            CashRequestRepository.setFetched(false)
            CreditLoanRepository.setFetched(false)
            // The request runs with loggedInUserId already set to the tapped account.
            FSRepository.getFinancialStanding(object : RequestCallBack {
                override fun onSuccess(message: String) {
                    binding.progressBar.visibility = View.GONE

                    lifecycleScope.launch {
                        // Collapsing runs in lifecycleScope, which is tied to the fragment's
                        // lifecycle.
                        binding.treeview.collapseAll(true)
                    }

                    // After financial standing loads, the main screen restarts with the new
                    // account and returns to quotes; on failure the previous account is kept.
                    AppManager.getInstance().isJedisRunning = true
                    // the prices were let go of with the old account (JedisClient.unSubscribe): they come back
                    JedisClient.setupPriceSubscriber()
                    ATraderApp.mainActivity.restart()
                    ATraderApp.mainActivity.fillSideMenuAccountList()
                    ATraderApp.mainActivity.drawerManager.setDrawer()
                    ATraderApp.mainActivity.switchToQuotes()
                }

                override fun onFailure(error: Throwable) {
                    binding.progressBar.visibility = View.GONE
                    // Both the in-memory id and the stored preference return to the previous
                    // account, and the price subscriber is restarted as on success.
                    AppManager.getInstance().loggedInUserId = previousUserId
                    ATraderApp.prefs.push("SELECTED_ACCOUNT_ID", previousUserId)
                    AppManager.getInstance().isJedisRunning = true
                    JedisClient.setupPriceSubscriber()
                    AppManager.getInstance().showError(error, null)
                }

            }, true, false)
        }

        // The sound plays immediately on the tap, before the background fetch finishes.
        SoundManager.getInstance()!!.playSound(activity, "selectaccount")
    }

    private fun updateUnPw(selectedUser: User) {
        CoroutineScope(Dispatchers.Main).launch {
            launch {
                // Runs only when autoLogin is on and activeIndex is a valid index. For example,
                // with two stored entries an activeIndex of 2 skips the update. The entry at that
                // index is cast to UnPwRealm.
                if (ATraderApp.prefs.pull("autoLogin", false) && ATraderApp.mainActivity.accountDetailsList.size > ATraderApp.mainActivity.activeIndex.toInt())
                    UnPwRepository.updateAccountToDB(ATraderApp.mainActivity.accountDetailsList[ATraderApp.mainActivity.activeIndex.toInt()] as UnPwRealm, selectedUser)
            }
        }
    }

    private fun setupTreeView() {
        val view = binding
        view.treeview.apply {
            supportHorizontalScroll = true
            // Binds the tree view to the fragment's lifecycleScope.
            bindCoroutineScope(lifecycleScope)
            tree = treeData

            binder = AccountViewBindingAdapter(this@AccountFragment, binding.progressBar)
            // The same adapter object serves both as the binder and as the node event listener.
            nodeEventListener = binder as AccountViewBindingAdapter
            selectionMode = TreeView.SelectionMode.NONE
        }
    }

    /**
     * Walks up the parentId chain inside allParentNodes and adds the top ancestor it reaches to
     * parentNodes, if not already present. For example, with A(id 1, parent 1), B(id 2, parent 1)
     * and C(id 3, parent 2), starting from C the walk goes to B, then finds A self-parented and
     * adds A. A node whose parent is not in the list is added itself.
     */
    private fun getAllAncestorsNew(node: User, allParentNodes: List<User>) {
        val parentNode = allParentNodes.find { it.id == node.parentId }
        if (parentNode == null) {
            if (!parentNodes.contains(node))
                parentNodes.add(node)
        } else {
            if (parentNode.id == parentNode.parentId) {
                if (!parentNodes.contains(parentNode))
                    parentNodes.add(parentNode)
            } else {
                getAllAncestorsNew(parentNode, allParentNodes)
            }
        }
    }

    /**
     * Roots are searched among userType "2" accounts when there are any, and among all accounts
     * otherwise. The tree is rebuilt only when at least one root is found, otherwise the previous
     * tree stays.
     */
    fun createAccountTreeNew(accounts: List<User>) {
        parentNodes = arrayListOf()
        accounts.filter { it.userType == "2" }.also { typeTwoAccounts ->
            if (typeTwoAccounts.isEmpty()) {
                accounts.forEach {
                    getAllAncestorsNew(it, accounts)
                }
            } else
                typeTwoAccounts.forEach {
                    getAllAncestorsNew(it, typeTwoAccounts)
                }
        }

        if (parentNodes.isNotEmpty()) {
            treeData = createTree()
            setupTreeView()
            lifecycleScope.launch { binding.treeview.refresh() }
        }

        // Logs the total number of accounts received, not the number of roots.
        Log.e("TreeNodesSize", accounts.size.toString())
    }

    private fun createTree(): Tree<DataSource<User>> {
        val dataCreator: (String, DataSource<User>) -> User = { _, _ -> User() }
        return buildTree(dataCreator) {
            parentNodes.forEach {
                // A type "2" root becomes a Branch whose children are the accounts whose parentId
                // equals its id. These are read from viewModel.accountsList's current value when
                // the block runs. Roots of any other type become Leafs.
                if (it.userType == "2") {
                    Branch(it.userName, it) {
                        val list = viewModel.accountsList.value?.filter { account ->
                            account.parentId == it.id
                        }
                        getSubBranches(list)
                    }
                }
                else
                    Leaf(it.userName, it)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Accounts already in parentNodes are skipped, which keeps a self-parented root from nesting
     * inside itself. Type "2" accounts become branches that recurse only when they have children,
     * type "1" accounts become leaves, and any other type is left out.
     */
    private fun DataSourceScope<User>.getSubBranches(items: List<User>?) {
        items?.forEach {
            if (!parentNodes.contains(it)) {
                if (it.userType == "2")
                    Branch(it.userName, it) {
                        val list = viewModel.accountsList.value?.filter { account ->
                            account.parentId == it.id
                        }
                        if (list?.isNotEmpty() == true)
                            getSubBranches(list)
                    }
                else if (it.userType == "1")
                    Leaf(it.userName, it)
            }
        }
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onResume() {
        super.onResume()
    }
}
