/*
 * Background loader for comment requests through CommentSession, choosing first by the request's
 * runtime type and then, for list requests, by requestType. A CommentListRequest with requestType
 * 0, 1 or 2 goes to getAllCommentListResult, getNoneReviewedCommentListResult or
 * getReviewedCommentListResult. A ReviewRequest goes to upCommentResult whatever requestType is.
 */
package com.selnelor.loader;

import android.content.Context;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.comment.CommentListRequest;
import com.selnelor.entity.comment.ReviewRequest;
import com.selnelor.session.CommentSession;

public class GetCommentLoader extends AbstractAsyncNetRequestTaskLoader<String>{

    private static final String TAG = GetCommentLoader.class.getSimpleName();
    int requestType;
    Request mRequest;
	public GetCommentLoader(Context context, Request request, int requestType) {
		super(context);
		this.requestType = requestType;
		mRequest = request;
	}

	@Override
	protected String loadData() throws Exception 
	{
	    CommentSession session = new CommentSession();
		String result = "";
		try {
			
			// Type is checked before requestType, so a list request with any other requestType
			// returns the empty string.
			if (mRequest instanceof CommentListRequest) 
			{
			    if (requestType == 0) {
                    result = session.getAllCommentListResult((CommentListRequest)mRequest);
                }
                else if(requestType == 1){
                    result = session.getNoneReviewedCommentListResult((CommentListRequest)mRequest);
                }
                else if(requestType == 2){
                    result = session.getReviewedCommentListResult((CommentListRequest)mRequest);
                }
			}
			else if (mRequest instanceof ReviewRequest) {
				result = session.upCommentResult((ReviewRequest)mRequest);
			}
			
		} catch (Exception e) {
			// Exceptions become null, distinct from the empty string of an unmatched request.
			e.printStackTrace();
			result = null;
		}
		
		return result;
	}
}
