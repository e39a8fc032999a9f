package com.application.ui.activity;

import pdf.viewer.core.activity.PdfViewerResourceIds;

import com.sanofi.in.mobcast.R;

/**
 * Supplies this app's drawable, layout and view ids to the PDF viewer base class. Each getter only
 * returns a resource id from R.
 */
public class PdfViewerActivity extends PdfViewerResourceIds
{
    @Override
	public int getLeftArrowIcon()
	{
		return R.drawable.left_arrow;
	}

	@Override
	public int getRightArrowIcon()
	{
		return R.drawable.right_arrow;
	}

	@Override
	public int getZoomInIcon()
	{
		return R.drawable.zoom_in;
	}

	@Override
	public int getZoomOutIcon()
	{
		return R.drawable.zoom_out;
	}

	@Override
	public int getPasswordLayout()
	{
		return R.layout.pdf_file_password;
	}

	@Override
	public int getPageNumberLayout()
	{
		return R.layout.dialog_pagenumber;
	}

	@Override
	public int getPasswordEditId()
	{
		return R.id.etPassword;
	}

	@Override
	public int getOkButtonId()
	{
		return R.id.btOK;
	}

	@Override
	public int getExitButtonId()
	{
		return R.id.btExit;
	}

	@Override
	public int getPageNumberEditId()
	{
		return R.id.pagenum_edit;
	}
}
