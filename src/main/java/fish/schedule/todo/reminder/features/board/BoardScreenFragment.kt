/*
 * Shows a board of note lists and the pending notes of the selected list, and turns taps, swipes,
 * drags, sheets and bulk selection into BoardIntent dispatches to a view model. State comes back
 * through the view model observer into bindBoard, which sorts the notes, keeps only pending ones
 * for the adapter and refreshes the toolbar, FAB, list names, list details and progress views. The
 * field board always holds the last state received, while pendingNotes and pendingNoteOrder hold a
 * working copy and a snapshot of the shown order for drag reordering. Almost every collaborator is
 * created in onViewCreated, so most methods assume that call has finished.
 */
package fish.schedule.todo.reminder.features.board

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.data.preferences.AppPreferences
import fish.schedule.todo.reminder.data.preferences.PreferencesStore
import fish.schedule.todo.reminder.features.board.components.BoardTips
import fish.schedule.todo.reminder.features.board.components.EmptyPageComponent
import fish.schedule.todo.reminder.features.board.components.ListAction
import fish.schedule.todo.reminder.features.board.components.ListDetailsContainer
import fish.schedule.todo.reminder.features.board.components.ListInfoSheet
import fish.schedule.todo.reminder.features.board.components.NamesListContainer
import fish.schedule.todo.reminder.features.board.components.ProgressContainer
import fish.schedule.todo.reminder.features.bookmarks.detail.BookmarkOrigin
import fish.schedule.todo.reminder.features.bookmarks.detail.BookmarkPath
import fish.schedule.todo.reminder.features.note.NoteContent
import fish.schedule.todo.reminder.features.note.Note
import fish.schedule.todo.reminder.features.note.NoteKind
import fish.schedule.todo.reminder.features.note.NotePath
import fish.schedule.todo.reminder.features.note.NoteStatus
import fish.schedule.todo.reminder.features.note.NoteUtils
import fish.schedule.todo.reminder.features.note.bulk.BulkActionUIHelper
import fish.schedule.todo.reminder.features.note.actions.NoteActionResults
import fish.schedule.todo.reminder.features.note.actions.ScheduleDialog
import fish.schedule.todo.reminder.features.note.actions.SwipeHelper
import fish.schedule.todo.reminder.features.note.unplanned.UnplannedNotesPath
import fish.schedule.todo.reminder.features.purchases.FeatureGuard
import fish.schedule.todo.reminder.features.purchases.FeatureType
import fish.schedule.todo.reminder.features.purchases.FreemiumMessageHelper
import fish.schedule.todo.reminder.features.purchases.PurchasePath
import fish.schedule.todo.reminder.features.search.SearchPath
import fish.schedule.todo.reminder.features.tags.detail.TagDetailPath
import fish.schedule.todo.reminder.features.timeline.creation.TimelineItem
import fish.schedule.todo.reminder.features.timeline.creation.TimelineItemMapper
import fish.schedule.todo.reminder.features.user.onboarding.OnboardingHelper
import fish.schedule.todo.reminder.features.user.analytics.UserAnalytics
import fish.schedule.todo.reminder.premium.trial.FreeTrialComponent
import fish.schedule.todo.reminder.util.DelayedRunner
import fish.schedule.todo.reminder.util.FirstDayOfWeek
import fish.schedule.todo.reminder.util.Logger
import fish.schedule.todo.reminder.util.RecyclerHelper
import fish.schedule.todo.reminder.util.SnackbarAction
import fish.schedule.todo.reminder.util.SnackbarUtils
import fish.schedule.todo.reminder.widgets.FabMenu
import fish.schedule.todo.reminder.widgets.LazyViewContainer
import fish.schedule.todo.reminder.widgets.dialogs.ProcessingDialog
import fish.schedule.todo.reminder.widgets.drag.DragCallback
import fish.schedule.todo.reminder.widgets.selection.BulkSelectionUI
import fish.schedule.todo.reminder.widgets.selection.SelectionAction
import fish.schedule.todo.reminder.widgets.selection.SelectionController
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarOption
import fish.schedule.todo.reminder.widgets.topsheet.TopSheet
import common.view.utils.AnimationUtils
import toolkit.core.ui.TextResolver
import common.ui.util.ViewExtensions
import common.ui.util.ViewUtils
import java.util.Collections

class BoardScreenFragment : BaseFragment() {

    /**
     * Handler is used only to post refreshRunnable, so the order check runs after the drag
     * callback has returned rather than inside it.
     */
    private val handler = Handler()

    // Sends the new order of the pending notes once a drag ends, if it changed
    private val refreshRunnable = Runnable {
        // Compares id sequences, not note objects, so edits to note contents never count as a
        // reorder; for example [a, b, c] against [b, a, c] differs and leads to a dispatch.
        val newIds = pendingNotes?.map { it.id }
        val oldIds = pendingNoteOrder?.map { it.id }
        if (newIds == oldIds) {
            Logger.debug { "Drafts order unchanged" }
            return@Runnable
        }
        // Dispatches the live mutable list that move() reordered in place, not a copy.
        pendingNotes?.let { viewModel.dispatch(BoardIntent.ReorderNotes(it)) }
    }
    private lateinit var fab: FloatingActionButton
    private lateinit var fabMenu: FabMenu
    private lateinit var adapter: BoardAdapter
    private lateinit var recyclerView: RecyclerView
    /**
     * Declared as the base type but assigned from BoardViewModel at the end of onViewCreated;
     * dispatches before that point would fail on the lateinit field.
     */
    private lateinit var viewModel: BaseViewModel<BoardState>
    private lateinit var toolbarHelper: ToolbarHelper
    private lateinit var startSwipeHelper: SwipeHelper
    private lateinit var endSwipeHelper: SwipeHelper
    private lateinit var appbar: AppBarLayout
    /**
     * Working copy that move() swaps in place during a drag; replaced with a fresh copy on every
     * bindBoard.
     */
    private var pendingNotes: MutableList<Note>? = null
    /**
     * Snapshot of the pending notes as last bound, kept unchanged so refreshRunnable can tell
     * whether a drag changed anything.
     */
    private var pendingNoteOrder: List<Note>? = null
    private lateinit var progressContainer: ProgressContainer
    private lateinit var onboardingHelper: OnboardingHelper
    private lateinit var userPreferences: PreferencesStore

    /**
     * Latest state from the view model, including states with shouldRender false; it is assigned
     * after bindBoard, so during binding it still holds the previous state.
     */
    private var board: BoardState? = null
    private lateinit var emptyPageComponent: EmptyPageComponent
    private lateinit var namesListContainer: NamesListContainer
    private lateinit var projectsContainer: ListDetailsContainer
    private lateinit var requestDialogHelper: ProcessingDialog
    private lateinit var selectionHelper: SelectionController
    /**
     * Mirror of the selection controller's active flag, updated by its observer and read by the
     * adapter callbacks to switch taps from navigation to toggling.
     */
    private var selectionActive = false
    private lateinit var bulkSelectionUI: BulkSelectionUI
    private lateinit var bulkActionUIHelper: BulkActionUIHelper
    private lateinit var boardSheets: BoardSheets
    private lateinit var listInfoSheet: ListInfoSheet
    private lateinit var featureGuard: FeatureGuard
    private lateinit var freemiumMessageHelper: FreemiumMessageHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built in onCreate rather than with the view because onResume calls
        // freemiumMessageHelper.refresh on every resume.
        featureGuard = FeatureGuard.Factory.create(requireContext())
        freemiumMessageHelper = FreemiumMessageHelper(featureGuard, FreeTrialComponent(requireContext()), FeatureType.ORGANIZER)
    }


    /**
     * Checks run in a fixed order: an active selection is cleared first, then an expanded FAB menu
     * is collapsed, and only then is the board state considered; each local handling returns
     * false.
     */
    override fun onBackPressed(): Boolean {
        if (selectionHelper.isActive()) {
            clearSelection()
            return false
        }

        if (fabMenu.isExpanded()) {
            fabMenu.collapse()
            return false
        }

        // Without any state yet the press is passed on by returning true.
        val currentState = board ?: return true
        if (userPreferences.backReturnsToAllLists()) {
            // With the back-to-all-lists preference on, the press is passed on when all lists are
            // shown or none is selected; otherwise ToggleOrder(false) is dispatched and the press
            // is kept.
            if (currentState.isAllLists || currentState.selectedListId == null) {
                return true
            }
            viewModel.dispatch(BoardIntent.ToggleOrder(false))
            return false
        }
        return super.onBackPressed()
    }

    override fun getScreenName(): String {
        return "board"
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.board_list_screen_name)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.board_screen_layout, group, false)
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on each resume so the freemium message reflects the current guard and trial
        // state.
        freemiumMessageHelper.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requestDialogHelper = ProcessingDialog()
        userPreferences = AppPreferences.getInstance()
        onboardingHelper = OnboardingHelper(UserAnalytics.getInstance())
        fab = view.findViewById(R.id.fab)
        fab.show()
        fabMenu = ViewExtensions.findView(view, R.id.fab_menu)

        // The menu offers four creation actions; the mapping below handles all four, and any other
        // id falls through to the empty branch.
        fabMenu.setActions(fab, listOf(TimelineItem.TASK, TimelineItem.NOTE, TimelineItem.BOOKMARK, TimelineItem.BOARD_LIST))
        fabMenu.onAction = { item ->
            when (TimelineItemMapper.fromActionId(item.id)) {
                TimelineItem.BOARD_LIST -> createNewList()
                // NOTE and TASK both open the note editor in the selected list and differ only in
                // the NoteKind passed; with no state yet boardId is null.
                TimelineItem.NOTE -> navigator()?.navigate(NotePath(boardId = board?.selectedListId, content = NoteContent(kind = NoteKind.LOG)))
                TimelineItem.TASK -> navigator()?.navigate(NotePath(boardId = board?.selectedListId, content = NoteContent(kind = NoteKind.TASK)))
                TimelineItem.BOOKMARK -> navigator()?.navigate(BookmarkPath(null, BookmarkOrigin.BOARD, board?.selectedListId))
                else -> {}
            }
        }

        // When the menu is disabled (updateFabState does so when there are no lists) a tap starts
        // list creation instead.
        fabMenu.onDisabledAction = {
            createNewList()
        }

        val toolbarContainer = view.findViewById<ViewGroup>(R.id.toolbar)


        // Toolbar options arrive as string ids; ids other than these three are ignored.
        toolbarHelper = ToolbarHelper(toolbarContainer, onToolbarNavAction = { option, _ ->
            when (option) {
                "settings" -> {
                    SheetUtils.showSettings(requireContext())
                }
                "edit" -> {
                    showListInfo()
                }
                "search" -> {
                    navigator()?.navigate(SearchPath.create(getScreenName()))
                }
            }
        })


        // Reset because fragment fields survive a view being destroyed and recreated, while the
        // selection controller is rebuilt with the new view.
        selectionActive = false

        // Clearing the selection restores the normal toolbar from the current board state, or
        // leaves the titles as they are if no state has arrived.
        bulkSelectionUI = BulkSelectionUI(
            requireContext(),
            view,
            ViewExtensions.findView(view, R.id.bulk_options_container),
            listOf(fab),
            toolbarHelper,
            onClearNavigationClicked = {
                board?.let { updateToolbar(it) }
                toolbarHelper.setSelectionTitle(null)
                toolbarHelper.setOption(ToolbarOption.defaultOption())
            },
            onCancelActionSelected = { selectionHelper.clear() },
            onSelectAll = { selectionHelper.selectAll() },
            onActionSelected = { action -> applyBulkAction(action) }
        )

        bulkSelectionUI.setActions(listOf(
            SelectionAction.CHANGE_DATE,
            SelectionAction.MOVE_BOARD,
            SelectionAction.DELETE,
            SelectionAction.CHANGE_PRIORITY,
            SelectionAction.MARK_AS_DONE,
            SelectionAction.CHANGE_TO_TASK,
            SelectionAction.CHANGE_TO_NOTE,
        ))

        // The repository lambda supplies move targets: every list except the selected one, or null
        // before any state exists; after an action its intent is dispatched and the selection
        // cleared.
        bulkActionUIHelper = BulkActionUIHelper(
            fragment = this,
            repository = {
                board?.let { current ->
                    current.lists.filter { it.id != current.selectedListId }
                }
            },
            onActionFinished = { viewModel.dispatch(it); clearSelection() }
        )

        recyclerView = view.findViewById(R.id.recyclerview)
        appbar = view.findViewById(R.id.appbar)

        // Tapping the progress area opens the unplanned notes of the current list.
        progressContainer = ProgressContainer(view.findViewById(R.id.progress_container)) {
            openSelectedItem()
        }

        toolbarHelper.setOption(ToolbarOption.defaultOption())

        // Reorders pendingNotes by adjacent swaps, which equals removing the item and inserting it
        // at the target; for example moving 0 to 2 in [a, b, c] gives [b, a, c] then [b, c, a].
        fun move(oldPosition: Int, newPosition: Int): Boolean {
            val notes = pendingNotes
            if (notes != null) {
                if (oldPosition < newPosition) {
                    for (i in oldPosition until newPosition) {
                        Collections.swap(notes, i, i + 1)
                    }
                } else {
                    for (i in oldPosition downTo newPosition + 1) {
                        Collections.swap(notes, i, i - 1)
                    }
                }
                // The adapter gets the already reordered list plus both positions so it can
                // animate the single move.
                adapter.moveItem(notes, oldPosition, newPosition)
                return true
            }
            // Reports false when no notes have been bound yet, so there is nothing to reorder.
            return false
        }
        // The last argument runs when a drag ends and posts the order check rather than
        // dispatching directly.
        val itemTouchHelper = ItemTouchHelper(DragCallback(ViewUtils.isTablet(requireContext()), ::move) {
            handler.post(refreshRunnable)
        })

        // Two swipe helpers each carry one action and both report to onSwiped, which branches on
        // the action id set below.
        startSwipeHelper = SwipeHelper(requireContext(), 16, ::onSwiped)
        endSwipeHelper = SwipeHelper(requireContext(), 32, ::onSwiped)


        // The ids "schedule" and "move" must match the strings compared in onSwiped, or a swipe
        // only resets the row.
        startSwipeHelper.setAction("schedule", R.drawable.calendar_blank_outline, R.string.cta_reschedule)
        endSwipeHelper.setAction("move", R.drawable.ic_menu_swap_horiz_theme_24dp, R.string.move_list_cta)


        // Every callback checks selectionActive first, so while selecting, taps toggle selection
        // and tag taps and drags do nothing.
        adapter = BoardAdapter(requireContext(), object : BoardItemListener {
            override fun onTagClicked(tag: MiniTag) {
                if (selectionActive) return
                navigator()?.navigate(TagDetailPath(tag.id))
            }

            override fun onItemClicked(draft: Note) {
                if (selectionActive) {
                    selectionHelper.toggle(draft.id)
                } else {
                    navigator()?.navigate(NotePath(noteId = draft.id))
                }
            }

            override fun toggleStatus(draft: Note) {
                if (selectionActive) {
                    selectionHelper.toggle(draft.id)
                } else {
                    // The status is toggled through NoteUtils; the onboarding hook reads the
                    // note's status from before the toggle, so it fires only when a pending task
                    // is being completed.
                    viewModel.dispatch(BoardIntent.Check(draft, NoteUtils.toggledStatus(draft.status), "check", false))
                    if (draft.kind == NoteKind.TASK && draft.status == NoteStatus.PENDING) {
                        DelayedRunner.launchDelayed(30) {
                            onboardingHelper.onTaskCompleted(this@BoardScreenFragment)
                        }
                    }
                }
            }

            // Drags are started by hand from the adapter and refused while a selection is active.
            override fun onStartDrag(holder: RecyclerView.ViewHolder) {
                if (!selectionActive) {
                    itemTouchHelper.startDrag(holder)
                }

            }
        })

        // Three ItemTouchHelpers share the same RecyclerView: one for drag reordering and one per
        // swipe helper.
        itemTouchHelper.attachToRecyclerView(recyclerView)
        ItemTouchHelper(startSwipeHelper).attachToRecyclerView(recyclerView)
        ItemTouchHelper(endSwipeHelper).attachToRecyclerView(recyclerView)

        // Tablets get a two-column staggered grid without dividers; phones get a single vertical
        // list with dividers in the layout manager's orientation.
        if (ViewUtils.isTablet(requireContext())) {
            recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        } else {
            val layoutManager = LinearLayoutManager(requireContext())
            recyclerView.layoutManager = layoutManager
            RecyclerHelper.addDividers(recyclerView, layoutManager.orientation)
        }


        recyclerView.adapter = adapter

        // Created after the adapter is attached, since the controller is given both the
        // RecyclerView and the adapter.
        selectionHelper = SelectionController(
            "board_project",
            recyclerView,
            adapter)

        // autoDispose ties the subscription to the fragment; each change disables swipes,
        // list-name interaction and the progress area while a selection is active and restores
        // them when it ends.
        autoDispose(selectionHelper.observe { isActive, selectedIds ->
            selectionActive = isActive
            bulkSelectionUI.render(selectedIds.size, isActive)
            startSwipeHelper.setSwipeEnabled(!isActive)
            endSwipeHelper.setSwipeEnabled(!isActive)
            namesListContainer.setInteractive(!isActive)
            progressContainer.setVisible(!isActive, false)
        })

        val names = view.findViewById<RecyclerView>(R.id.list_names)


        // Name-list callbacks query selectionHelper directly and drop actions, list creation and
        // info requests while a selection is active.
        namesListContainer = NamesListContainer(
            context = requireContext(),
            recyclerView = names,
            onAction = { action -> if (!selectionHelper.isActive()) {
                viewModel.dispatch(action)
            } },
            onCreateList = { if (!selectionHelper.isActive()) { createNewList() } },
            onInfoAction = { item -> if (!selectionHelper.isActive()) { listInfoSheet.show(requireContext(), item) } },
        )

        val projects = view.findViewById<RecyclerView>(R.id.recyclerview_projects)
        // Unlike the names list, actions from the list details are dispatched without a selection
        // check.
        projectsContainer = ListDetailsContainer(
            context = requireContext(),
            recyclerView = projects,
            navigator = navigator(),
            onAction = { action -> viewModel.dispatch(action) }
        )

        listInfoSheet = ListInfoSheet(
            onAction = { item, action, sheet ->
                when (action) {
                    // Delete dismisses the sheet only after the confirmation dialog answers, and
                    // passes along whether the notes go too.
                    ListAction.DELETE -> {
                        SheetUtils.showDeleteListDialog(requireContext(), isTopSheet = sheet is TopSheet) { shouldDeleteNotes ->
                            sheet.dismiss()
                            viewModel.dispatch(BoardIntent.DeleteBoard(item.id, shouldDeleteNotes))
                        }
                    }
                    // Archive closes the sheet first, then asks for confirmation in a dialog.
                    ListAction.ARCHIVE -> {
                        sheet.dismiss()
                        SheetUtils.showArchiveListDialog(requireContext(), item, isTopSheet = sheet is TopSheet) { list ->
                            viewModel.dispatch(BoardIntent.ArchiveBoard(list))
                        }
                    }
                    ListAction.UNARCHIVE -> {
                        sheet.dismiss()
                        viewModel.dispatch(BoardIntent.UnarchiveBoard(item))
                    }
                    // Move all reuses the move sheet with isMove false, the same flag later
                    // carried in BoardIntent.MoveAll.
                    ListAction.MOVE_ALL -> {
                        showMoveListSheet(item, sheet, isMove = false)
                    }
                    // Starts selection mode on the board behind the sheet, then closes the sheet.
                    ListAction.SELECT_MULTIPLE -> {
                        selectionHelper.startSelection()
                        sheet.dismiss()
                    }

                    else -> {}
                }
            },
            onRequestRename = { id, name, icon, sheet ->
                viewModel.dispatch(BoardIntent.RenameBoard(id, name, icon))
                sheet.dismiss() },
            onSetOrder = { id, order -> viewModel.dispatch(BoardIntent.SetOrder(id, order)) },

        )

        // An empty name is ignored and the sheet stays open; an upgrade request shows the feature
        // lock message.
        boardSheets = BoardSheets(requireContext(),
            onRequestAddBoard = { name, iconName, bottomSheet ->
                if (name.isNotEmpty()) {
                    bottomSheet.dismiss()
                    viewModel.dispatch(BoardIntent.CreateBoard(name, iconName))
                }
            },
            onRequestUpgrade = {
                showFeatureLock(it)
            }
        )

        // Empty-page actions route to list creation, the list picker, or archiving the current
        // list.
        emptyPageComponent = EmptyPageComponent(
            view.findViewById<LazyViewContainer>(R.id.empty_page_view_container)
        ) { type ->
            when (type) {
                EmptyPageComponent.EmptyAction.CREATE_LIST -> {
                    createNewList()
                }

                EmptyPageComponent.EmptyAction.SELECT_LIST -> {
                    board?.let {
                        showBoardPicker(board = it)
                    }
                }

                EmptyPageComponent.EmptyAction.ARCHIVE_LIST -> {
                    // The local val shadows the field; archiving happens only when a current list
                    // exists.
                    val board = board?.let { BoardUtils.currentList(it) }
                    if (board != null) {
                        viewModel.dispatch(BoardIntent.ArchiveBoard(board))
                    }

                }

                else -> Unit
            }
        }

        // The provider is scoped to this fragment, so the view model outlives a recreated view and
        // keeps its state.
        val boardViewModel = ViewModelProvider(
            this,
            BoardViewModelFactory()
        )
            .get(BoardViewModel::class.java)

        // Only states marked shouldRender are bound, but every state, null included, is stored in
        // board afterwards so bindBoard can still see the previous one.
        boardViewModel.observe(viewLifecycleOwner) { state ->
            if (state != null && state.shouldRender) {
                bindBoard(state)
            }
            board = state
        }
        viewModel = boardViewModel

        // The initial load is delayed and uses the list id of the navigator when it is a
        // BoardPath, otherwise null.
        DelayedRunner.launchDelayed(60) {
            val boardId = (navigator() as? BoardPath)?.listId
            viewModel.dispatch(BoardIntent.LoadBoard(boardId))
        }

        autoDispose(viewModel.subscribeToEvents(this::processEvents))

        // At most one of onboarding or board tips is shown; tips only when onboarding had nothing
        // to show.
        if (!onboardingHelper.showIfNeeded(this) {
            viewModel.dispatch(it)
        }) {
            BoardTips.showIfNeeded(requireContext())
        }

        // The processing dialog is attached to the view model here and detached again in
        // onDestroyView.
        NoteActionResults.register(this)
        requestDialogHelper.attach(this, viewModel)
    }

    /**
     * Notifying the changed position redraws the swiped row back in place, since a swipe here
     * never removes an item; nothing else happens without state.
     */
    private fun onSwiped(position: Int, settingsId: String, noteId: String) {
        adapter.notifyItemChanged(position)
        board?.let {
            if (settingsId == "move") {
                showMoveNoteSheet(it, noteId, "swipe")
            } else if (settingsId == "schedule") {
                showScheduleDialog(it, noteId, "swipe")
            }
        }
    }

    private fun showScheduleDialog(state: BoardState, draftId: String, useFilterEvent: String) {
        // A note id missing from the current state shows no dialog.
        val note = state.findNote(draftId) ?: return
        ScheduleDialog.show(this, note.date, note.time) {
            date, time -> viewModel.dispatch(
            BoardIntent.Schedule(note, date, time, useFilterEvent))
        }
    }

    /**
     * Selected ids are matched against allNotes rather than the bound pending notes; an empty
     * match does nothing.
     */
    private fun applyBulkAction(action: SelectionAction) {
        val currentState = board ?: return
        val ids = selectionHelper.selectedIds()
        val items = currentState.allNotes.filter { it.id in ids }
        if (items.isEmpty()) return

        bulkActionUIHelper.perform(action, items)
    }

    private fun clearSelection() {
        selectionHelper.clear()
    }

    /**
     * Ignored while selecting; with no current list it starts list creation only when the state
     * has zero lists, and does nothing when lists exist but none is current or no state has
     * arrived.
     */
    private fun showListInfo() {
        if (selectionActive) {
            return
        }
        val currentBoard = board
        val current = currentBoard?.let { BoardUtils.currentList(it) }
        if (current != null) {
            listInfoSheet.show(requireContext(), current)
        } else {
            if (board?.listsById?.size == 0) {
                createNewList()
            }
        }
    }

    /**
     * The picker is shown whether or not the limit allows more lists, with !allowed passed along;
     * a null choice keeps the sheet open.
     */
    private fun showBoardPicker(board: BoardState) {
        BoardLimits.check(featureGuard, board.listsById.values) { allowed ->
            boardSheets.showBoardPicker(board.lists, board.selectedListId, { item, bottomSheet ->
                if (item != null) {
                    bottomSheet.dismiss()
                    viewModel.dispatch(
                        BoardIntent.MoveToBoard(
                            item,
                            "bottomsheet",
                        )
                    )
                }
            }, !allowed)
        }
    }

    /**
     * Before any state arrives the limit is checked against an empty collection of lists.
     */
    private fun createNewList() {
        BoardLimits.check(featureGuard, board?.listsById?.values ?: emptyList()) { allowed ->
            if (allowed) {
                boardSheets.showCreateList(false)
            } else {
                showFeatureLock(null)
            }
        }
    }

    /**
     * Three title cases: all lists gives the screen title with the all-projects subtitle, a
     * current list gives its normalized name with an empty subtitle, otherwise the screen title
     * with an empty subtitle.
     */
    private fun updateToolbar(currentState: BoardState) {
        val listName = BoardUtils.currentList(currentState)?.name?.let { TextResolver.normalize(it) }
        val screenTitle = TextResolver.fromRes(R.string.board_list_screen_name)

        val (subtitle, title) = when {
            currentState.isAllLists -> TextResolver.fromRes(R.string.board_all_projects) to screenTitle
            listName != null -> TextResolver.fromString("") to listName
            else -> {
                TextResolver.fromString("") to screenTitle
            }
        }
        // The right icon is the all-lists option, an edit action whose "edit" id routes to
        // showListInfo, or none.
        val rightIcon = when {
            currentState.isAllLists -> ToolbarOption.allListsOption()
            BoardUtils.currentList(currentState) != null -> ToolbarOption("edit", R.drawable.ic_edit_white_24dp, R.string.board_generic_edit_list)
            else -> null
        }
        toolbarHelper.setTitles(title, subtitle, rightIcon)
        // A coloured title background is used only for a single list that has a colour; otherwise
        // the background is cleared.
        val color = if (!currentState.isAllLists) {
            BoardUtils.currentList(currentState)?.color
        } else {
            null
        }
        if (color != null) {
            toolbarHelper.setTitleBackground(R.drawable.color_sheet_item_background)
            toolbarHelper.setTitleBackgroundColor(color)
        } else {
            toolbarHelper.setTitleBackground(null)
        }
    }

    /**
     * Notes are sorted by the current list's order, defaulting to CREATED_DESC, using the device's
     * first day of week, and only PENDING notes reach the adapter.
     */
    private fun bindBoard(boardState: BoardState) {
        emptyPageComponent.bind(boardState)
        updateToolbar(boardState)
        updateFabState(boardState)
        val order: SortOrder = BoardUtils.currentList(boardState)?.sortOrder ?: SortOrder.CREATED_DESC
        val notes = BoardUtils.sortNotes(boardState.notes, order, FirstDayOfWeek.of(requireContext()))
        val pending = notes.filter { it.status == NoteStatus.PENDING }
        // Stores the shown order as a snapshot and a separate mutable copy for dragging.
        pendingNoteOrder = pending
        pendingNotes = pending.toMutableList()
        adapter.setItems(pending)
        // Receives the field board, which still holds the previous state here, so a change of
        // selected list can be detected.
        updateBoardState(board, boardState)
        namesListContainer.bind(boardState)
        projectsContainer.bind(boardState, freemiumMessageHelper)
        updateProgressState(boardState)
    }


    /**
     * All-lists mode always hides the notes list; otherwise it only acts when the selected id
     * changed, e.g. from list a to list b with three notes the list is shown, the app bar expanded
     * and the progress area refreshed.
     */
    private fun updateBoardState(oldBoard: BoardState?, newState: BoardState) {
        val oldGroupId = oldBoard?.selectedListId
        val newGroupId = newState.selectedListId
        val all = newState.isAllLists

        if (all) {
            ViewExtensions.setVisible(recyclerView, false)
        } else if (oldGroupId != newGroupId) {
            if (newGroupId != null && newState.notes.isNotEmpty()) {
                AnimationUtils.show(recyclerView, onEnd = {})
            } else {
                AnimationUtils.hide(recyclerView, onEnd = {})
            }
            // The second argument is true only when a list is selected and its progress total is
            // above zero.
            progressContainer.setVisible(true, newGroupId != null && newState.progress.total > 0)
            appbar.setExpanded(true, true)
            progressContainer.refresh()
        }
    }

    private fun updateFabState(newState: BoardState) {
        // With zero lists the FAB menu is disabled and taps fall to onDisabledAction.
        fabMenu.setEnabled(newState.lists.isNotEmpty())
    }

    private fun updateProgressState(newState: BoardState) {
        // Progress is bound only for a single current list and hidden in all-lists mode or with no
        // current list.
        if (BoardUtils.currentList(newState) != null && !newState.isAllLists) {
            progressContainer.bind(newState.progress)
        } else {
            progressContainer.hide()
        }
    }


    /**
     * Guards with isInitialized because this may run before onViewCreated; an active selection
     * returns false, otherwise ClearSelection is dispatched when possible and true returned.
     */
    override fun onBackPressedSelection(): Boolean {
        if (::selectionHelper.isInitialized && selectionHelper.isActive()) {
            return false
        }
        if (::viewModel.isInitialized) {
            viewModel.dispatch(BoardIntent.ClearSelection)
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requestDialogHelper.detach()
    }

    /**
     * The source list is excluded from targets and its id preselected; a null choice sends a null
     * target id in MoveAll.
     */
    private fun showMoveListSheet(list: BoardInfo, sheet: AppCompatDialog, isMove: Boolean) {
        val current = board ?: return
        SheetUtils.showMoveAllSheet(requireContext(), sheet is TopSheet, current.lists.filter { it.id != list.id }, withNoBoardName = true, allowNewList = true,
            preselectedId = list.id, onSelect = { sortedList ->
                sheet.dismiss()
                viewModel.dispatch(BoardIntent.MoveAll(list.id, sortedList?.id, isMove))
            })
    }

    private fun showMessage(@StringRes message: Int, text: String) {
        // Does nothing when the fragment has no view; message is a format resource filled with
        // text.
        SnackbarUtils.show(view ?: return, requireContext().getString(message, text))
    }

    private fun showFeatureLock(sheet: BottomSheetDialog?) {
        // Starting a trial dismisses the given sheet, if any, and opens the purchase screen for
        // the organizer feature.
        featureGuard.showLockedMessage(view, FeatureType.ORGANIZER,
            onClickPremium = {
        }, onClickStartTrial = {
            sheet?.dismiss()
            navigator()?.navigate(PurchasePath.forFeature(FeatureType.ORGANIZER))

        })
    }

    private fun showMoveNoteSheet(boardState: BoardState, noteId: String, filterEvent: String) {
        // The move targets exclude the list the note is currently shown in; an unknown note id
        // shows nothing.
        val note = boardState.findNote(noteId) ?: return
        SheetUtils.showMoveNoteSheet(requireContext(), boardState.lists.filter { it.id != boardState.selectedListId }, true, true, boardState.selectedListId, onRefreshTask = null, onSelect = {
                item -> viewModel.dispatch(BoardIntent.MoveNote(note, item, filterEvent))
        })
    }

    private fun openSelectedItem() {
        // Ignored during selection or without a current list.
        if (selectionHelper.isActive()) return
        val currentState = board ?: return
        val selected = BoardUtils.currentList(currentState) ?: return
        navigator()?.navigate(UnplannedNotesPath(selected.id, selected.name))
    }

    private fun processEvents(event: TransientEvent) {
        // Event kinds map to a snackbar, the settings sheet or list creation; any other event is
        // ignored.
        when (event) {
            is BoardEvent.Deleted -> {
                showMessage(R.string.board_list_deleted_message, event.list.name)
            }
            is BoardEvent.Created -> {
                showMessage(R.string.board_list_created_message, event.list.name)
            }
            is BoardEvent.Updated -> {
                showMessage(R.string.board_list_updated_message, event.list.name)
            }
            is BoardEvent.Draft -> {
                // A moved-draft message appears only when the event names a target list.
                event.list?.let { showMessage(R.string.board_list_draft_moved, it.name) }
            }

            is BoardEvent.Undoable -> {
                // The undo action is added only when the event carries one, and tapping it
                // dispatches that intent back to the view model.
                view?.let {
                    val undoAction = event.undoAction
                    SnackbarUtils.show(
                        it,
                        TextResolver.resolve(requireContext(), event.message),
                        action =
                            undoAction?.let { value ->
                                SnackbarAction(TextResolver.fromRes(R.string.generic_undo)) {
                                    viewModel.dispatch(value)
                                }
                            }
                    )
                }
            }

            is BoardEvent.Empty -> {
                SheetUtils.showSettings(requireContext())
            }
            is BoardEvent.Refresh -> createNewList()
            else -> {}

        }
    }
}
