package unnamed;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The backend's two request forms that APICall sends: a GET of a path (relative to the base URL,
 * query included) with the time of the caller's copy, and a POST of a JSON body.
 */
public interface APIInterface {

    @GET
    Observable<Response<ResponseBody>> getRequest(@Url String url, @Header("Last-Updated-Time") String lastUpdatedTime);

    @POST
    Observable<Response<ResponseBody>> postJson(@Url String url, @Body JsonObject body);
}
