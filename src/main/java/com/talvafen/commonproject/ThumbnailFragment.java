/*
 * Shows the files of one asset folder in a grid and reports the chosen file to the hosting
 * activity. onAttach casts the host to OnThumbnailSelctionListener. onCreateView reads the folder
 * names and the fit flag from the arguments. onViewCreated posts the creation of a
 * ThumbnailAdapter over that folder's asset listing. A click passes the item's asset-relative path
 * and its position back to the listener.
 */
package com.talvafen.commonproject;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;

public class ThumbnailFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String PARENT_FOLDER = "parent_folder_path";
    public static final String CHILD_FOLDER = "child_folder_path";
    public static final String FIT_CENTER = "fit_center";


    private Context context;
    /**
     * Set in onAttach, and onItemClick calls it without a null check.
     */
    private OnThumbnailSelctionListener onThumbnailSelctionListener;

    private String folderName;
    private String parentFolderName;
    private String childFolderName;
    private boolean isFitCenter;


    public interface OnThumbnailSelctionListener {
        void onThumbnailSelected(String name, int position);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that lacks the interface fails here at attach time rather than at the first
        // click.
        try {
            onThumbnailSelctionListener = (OnThumbnailSelctionListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement OnFragmentInteractionListener");
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // The folder names and the fit flag come only from the arguments, so the arguments must be
        // set before the view is created.
        parentFolderName = getArguments().getString(PARENT_FOLDER);
        childFolderName = getArguments().getString(CHILD_FOLDER);
        isFitCenter = getArguments().getBoolean(FIT_CENTER);

        // An empty child folder selects the parent alone: "frames" with "" gives "frames", while
        // "frames" with "summer" gives "frames/summer".
        folderName = childFolderName.length() > 0 ? parentFolderName + "/" + childFolderName : parentFolderName;
        return inflater.inflate(R.layout.thumbnail_fragment_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final GridView gvContents = view.findViewById(R.id.gvContents);
        gvContents.setOnItemClickListener(this);

        // Setting the adapter is queued as a later message on this thread's looper, so the asset
        // listing runs after onViewCreated returns.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                gvContents.setAdapter(new ThumbnailAdapter(context, getThumbnailsList(folderName), folderName, isFitCenter));
            }
        });
    }

    /**
     * Any failure while listing leaves the list empty, so the grid shows no items and the fragment
     * keeps running.
     */
    private ArrayList<String> getThumbnailsList(String folderName) {
        ArrayList<String> files = new ArrayList<>();
        try {
            files.addAll(Arrays.asList(context.getAssets().list(folderName)));
        } catch (Exception e) {
        }
        return files;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // This is ThumbnailAdapter.getItem's value, a path relative to the assets root with no
        // scheme prefix.
        final String fileLocation = (String) parent.getItemAtPosition(position);
        onThumbnailSelctionListener.onThumbnailSelected(fileLocation, position);
    }
}
