package com.evveza.sea.api.partener.lad.response;

import com.evveza.sea.api.response.ResponseData;

/**
 * Reply data of the local lead ads; they come from the local loader, so none is parsed.
 */
public class LadResponseInfo extends ResponseData {
}
