/*
 * Keeps a per-game list of Game Genie codes, stored with Java serialization in a private file
 * named after the "game" intent extra plus "genie". The list is loaded once in onCreate. Each add,
 * delete or toggle edits the in-memory Vector, writes it whole through save(), then rebuilds the
 * adapter with buildList(). A leading "-" marks a disabled code, which shows unchecked in the
 * multiple-choice list, and a single "Empty" row is shown when there are no codes.
 */
package com.melronia.ggnes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ggnes.supermario2.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class GameGenieActivity extends ListActivity
{
    private static final int DIALOG_ADD_GENIE = 0;
    
    /**
     * Codes in display order; while the list is non-empty, a row's position is the same index
     * here.
     */
    private Vector<String> genies;
    
    private String hash;
    
    /**
     * Position of the last tapped row, or -1 before any tap and after a delete shifts the rows.
     */
    private int clicked = -1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        hash = getIntent().getStringExtra("game");
        // Any failure, including a missing file on first use or unreadable contents, falls back to
        // an empty list.
        try(FileInputStream fin = openFileInput(hash+"genie"); ObjectInputStream in = new ObjectInputStream(fin))
        {
        	genies = (Vector<String>)in.readObject();
        }
        catch(Exception e)
        {
        	genies = new Vector<String>();
        }
        getListView().setItemsCanFocus(false);
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        buildList();
    }
    
    private void buildList()
    {
    	final String[] ss;
    	// With no codes the adapter gets the one-element array {"Empty"}.
    	if(genies.size() == 0)
    		ss = new String[]{"Empty"};
    	else
    		ss = genies.toArray(new String[genies.size()]);
        ListAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, ss){
    		@Override
			public boolean isEnabled(int position) {
				// Disables only the "Empty" row, so it cannot be clicked.
				return !ss[position].equals("Empty");
			}
        };
        setListAdapter(adapter);
        ListView list = getListView();
        // Checks are set from the data: "AEEGGP" is checked, "-AEEGGP" is not, and the "Empty" row
        // never is.
        for(int i=0; i<ss.length; i++)
        	list.setItemChecked(i, !ss[i].startsWith("-") && !ss[i].equals("Empty"));
    }
    
    private void save()
    {
    	// Each successful save replaces the file with the full current list.
    	try(FileOutputStream fout = openFileOutput(hash+"genie", Context.MODE_PRIVATE); ObjectOutputStream out = new ObjectOutputStream(fout))
        {
    		out.writeObject(genies);
        }
        catch(Exception e)
        {
        	// The codes stay in the list; only the file misses the change.
        	Toast.makeText(this, R.string.save_genie_fail, Toast.LENGTH_LONG).show();
        }
    }
    
    @Override
    public void onDestroy()
    {
    	setResult(RESULT_OK);
    	super.onDestroy();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
    	getMenuInflater().inflate(R.menu.gamegenie_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId()) 
        {
        	case R.id.add:
        		showDialog(DIALOG_ADD_GENIE);
        		return true;
        	case R.id.delete:
        		// In touch mode nothing is selected, so the last tapped row is taken. Rejects -1
        		// (neither) and, when the list is empty, the "Empty" row at position 0.
        		int sel = getSelectedItemPosition();
        		if(sel < 0)
        			sel = clicked;
        		if(sel >= 0 && sel < genies.size())
        		{
        			// Later codes move up one index after removal, so the stored click position is
        			// cleared.
        			genies.remove(sel);
        			clicked = -1;
        			save();
        			buildList();
        		}
        		else
        			Toast.makeText(this, R.string.delete_error, Toast.LENGTH_LONG).show();
        		return true;
        }
        return false;
    }
    
    @Override
	protected Dialog onCreateDialog(int id) 
    {
        AlertDialog dialog = null;
        switch(id) 
        {
        	case DIALOG_ADD_GENIE:
        		LayoutInflater factory = LayoutInflater.from(this);
        		// showDialog builds this dialog once and reuses it, so the same inflated view and
        		// edit field persist between openings.
        		final View add_genie_dialog = factory.inflate(R.layout.add_genie_dialog, null);
	        	dialog = new AlertDialog.Builder(this).setTitle(R.string.add_genie).setView(add_genie_dialog).
	        	setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) 
		            {
		        		final EditText text = add_genie_dialog.findViewById(R.id.genie_edit);
		            	String s = text.getText().toString();
		            	// Only lengths 6 and 8 pass, with no check of the characters. The code is
		            	// stored in upper case, so "aeeggp" becomes "AEEGGP".
		            	if(s.length() == 6 || s.length() == 8)
		            	{
		            		genies.add(s.toUpperCase());
		            		save();
		            		buildList();
		            		// The field is cleared only after a successful add, because the reused
		            		// dialog would otherwise show the old code; a rejected entry stays for
		            		// editing.
		            		text.setText("");
		            	}
		            	else
		            		Toast.makeText(GameGenieActivity.this, R.string.add_error, Toast.LENGTH_LONG).show();
		            }
	            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) 
		            {		                
		            }
	            }).create();
        		break;
        }
        return dialog;
    }
    
    @Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
    {
    	// The bounds check also ignores the "Empty" row, since position 0 is not below a size of
    	// 0.
    	if(position >= 0 && position < genies.size())
    	{
    		// A leading "-" marks a code as disabled; clicking toggles it
    		clicked = position;
    		String s = genies.get(position);
    		// A click flips the prefix: "AEEGGP" becomes "-AEEGGP", and a second click turns it
    		// back.
    		genies.set(position, s.startsWith("-") ? s.substring(1) : "-"+s);
    		save();
    		buildList();
    	}
    }
}
