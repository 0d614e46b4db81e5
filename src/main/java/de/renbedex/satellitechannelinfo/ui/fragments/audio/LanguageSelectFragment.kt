/*
 * Shows a single-choice list of languages and hands the picked one back to the previous navigation
 * destination. onCreateView inflates the layout, builds and sorts the adapter, and, when the
 * Language argument is non-empty, scrolls to the row whose shortCut matches it. A row tap or the
 * all-languages button stores an Int under "language" in the previous back stack entry's
 * SavedStateHandle and then pops back. The value is the row's position in the sorted list, or -1
 * for all languages. If nothing can be popped, the host activity is finished instead.
 */
package de.renbedex.satellitechannelinfo.ui.fragments.audio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import de.renbedex.satellitechannelinfo.R
import de.renbedex.satellitechannelinfo.ui.BaseClasses.BaseFragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class LanguageSelectFragment : BaseFragment() {

    lateinit var languageListViewAdapter: LanguageSelectListAdapter
    var languageListView: ListView? = null
    /**
     * Read lazily from the fragment's arguments; fromBundle throws if Language is absent or null.
     */
    val args: LanguageSelectFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_language_select, container, false)

        root?.findViewById<Button>(R.id.btnAllLanguages)?.setOnClickListener(OnBtnAllLanguagesClickListener())
        // Throws NullPointerException when the fragment has no context or model is still null, so
        // the view may only be created while attached and after model is set.
        languageListViewAdapter = context?.let { LanguageSelectListAdapter(it, model!!, requireActivity()) }!!
        // Sorting has to happen before the index search below, so the found index and later click
        // positions both refer to the sorted rows.
        languageListViewAdapter.loadData()
        languageListView = root?.findViewById(R.id.channelList)
        languageListView?.adapter = languageListViewAdapter
        languageListView?.choiceMode = ListView.CHOICE_MODE_SINGLE
        if (args.Language.isNotEmpty()) {
            var index = 0;
            for (language in languageListViewAdapter._languages) {
                if (language.shortCut == args.Language) {
                    // setSelection brings the matching row into view; if no shortCut matches, the
                    // list stays at its top.
                    languageListView?.setSelection(index)
                    break
                }
                index++;
            }
        }

        setHasOptionsMenu(true);

        return root
    }

    /**
     * Every menu item is handled the same way: pop one destination, or finish the activity when
     * nothing is left to pop, then defer to the base handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Auf Back navigieren
        if (!findNavController().popBackStack())
            activity?.finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        languageListView?.onItemClickListener = OnListItemClickListener()
    }

    inner class OnBtnAllLanguagesClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Navigate back and show no language
            val controller = findNavController()
            // The result has to be stored before popBackStack, because after popping
            // previousBackStackEntry no longer points at the caller.
            controller.previousBackStackEntry?.savedStateHandle?.set(
                "language",
                -1
            )
            if (!controller.popBackStack()) {
                activity?.finish()
            }
        }
    }

    inner class OnListItemClickListener : AdapterView.OnItemClickListener {
        override fun onItemClick(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            val controller = findNavController()
            // position indexes the adapter's sorted copy, not the shared languages list; if
            // sorting moves an entry from slot 3 to slot 0, a tap on it sends 0.
            controller.previousBackStackEntry?.savedStateHandle?.set(
                "language",
                position
            )
            if (!controller.popBackStack()) {
                activity?.finish()
            }
        }
    }
}
