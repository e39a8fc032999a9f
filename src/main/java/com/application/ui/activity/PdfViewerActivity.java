/*
 * Subclasses the andpdf library's PDF viewer activity and supplies it with this app's arrow and
 * zoom drawables, the password and page-number dialog layouts, and the ids of the input fields and
 * buttons inside those layouts.
 */
package com.application.ui.activity;

import com.sanofi.in.mobcast.R;

public class PdfViewerActivity extends net.sf.andpdf.pdfviewer.PdfViewerActivity
{
    @Override
	public int getPreviousPageImageResource()
	{
		return R.drawable.left_arrow;
	}

	@Override
	public int getNextPageImageResource()
	{
		return R.drawable.right_arrow;
	}

	@Override
	public int getZoomInImageResource()
	{
		return R.drawable.zoom_in;
	}

	@Override
	public int getZoomOutImageResource()
	{
		return R.drawable.zoom_out;
	}

	@Override
	public int getPdfPasswordLayoutResource()
	{
		return R.layout.pdf_file_password;
	}

	@Override
	public int getPdfPageNumberResource()
	{
		return R.layout.dialog_pagenumber;
	}

	/**
	 * These three ids are views inside the pdf_file_password layout returned above.
	 */
	@Override
	public int getPdfPasswordEditField()
	{
		return R.id.etPassword;
	}

	@Override
	public int getPdfPasswordOkButton()
	{
		return R.id.btOK;
	}

	@Override
	public int getPdfPasswordExitButton()
	{
		return R.id.btExit;
	}

	/**
	 * A view inside the dialog_pagenumber layout.
	 */
	@Override
	public int getPdfPageNumberEditField()
	{
		return R.id.pagenum_edit;
	}
}
